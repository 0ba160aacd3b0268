/*
 * Runs the main chat screen. It wires the toolbar model spinner, the navigation drawer, the chat
 * history list, the subscription prompts and the in-app update check, and it puts a BotFragment
 * into R.id.main_fragment for the chosen discussion. onCreate creates the binding, the auth
 * manager, ChatViewModel and SubscriptionManager before any setup step, because the setup methods
 * and the callbacks read those fields. Each SubscriptionManager callback writes
 * isSubscriptionActive and applies the same value to the upgrade views on the UI thread. The
 * companion's @JvmStatic functions take the activity as an argument, so separate listener and
 * runnable classes can reach its private members through them.
 */
package com.ralvanix.seeai.activities

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvanix.seeai.R
import com.ralvanix.seeai.adapter.ChatHistoryAdapter
import com.ralvanix.seeai.adapter.ModelSpinnerAdapter
import com.ralvanix.seeai.auth.FirebaseAuthManager
import com.ralvanix.seeai.databinding.ActivityMainBinding
import com.ralvanix.seeai.fragment.SubscriptionDialogFragment
import com.ralvanix.seeai.fragments.BotFragment
import com.ralvanix.seeai.interfaces.OnDiscussionClickListener
import com.ralvanix.seeai.models.AIModel
import com.ralvanix.seeai.models.AIModelProvider
import com.ralvanix.seeai.models.entities.DiscussionEntity
import com.ralvanix.seeai.utils.SubscriptionManager
import com.ralvanix.seeai.viewModel.ChatViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.database.DatabaseError
import np.dcc.protect.EntryPoint

/**
 * Silences deprecation warnings, such as the one for the overridden onBackPressed.
 */
@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity(), OnDiscussionClickListener {

    companion object {
        private const val TAG = "MainActivity"
        /**
         * Request code passed with the flexible update flow, so that flow's activity result can be
         * told apart from others.
         */
        private const val UPDATE_REQUEST_CODE = 100
        init {
            EntryPoint.stub(20)
        }

        // Entry points of the Java dispatchers (MainActivity*Listener/Callback/Supplier/Runnable,
        // PopupClickListener, DialogClickListener, ResultMapper, SubscriptionMapper, ChatCallbackFunction).
        @JvmStatic fun onBottomProfileClicked(activity: MainActivity, view: View) =
            activity.startActivity(Intent(activity, ProfileActivity::class.java))
        @JvmStatic fun onNavDrawerClicked(activity: MainActivity, view: View) =
            activity.binding.drawerLayout.openDrawer(activity.binding.navigationView)
        /**
         * Every new-discussion path in this class passes id 0L to loadDiscussion.
         */
        @JvmStatic fun onNewDiscussionClicked(activity: MainActivity, view: View) = activity.loadDiscussion(0L)
        @JvmStatic fun onSubscribeClicked(activity: MainActivity, view: View) = activity.showSubscriptionDialog()
        /**
         * Builds a fresh MainModelLoadListener for each call and returns Unit as Any.
         */
        @JvmStatic fun onModelsReceived(activity: MainActivity, models: List<AIModel>): Any =
            MainModelLoadListener(activity).onModelsLoaded(models)
        /**
         * Sets the flag and then the views, the same pair of steps the activity's own subscription
         * callbacks run, so callers must already be on the UI thread.
         */
        @JvmStatic fun applySubscriptionStatus(activity: MainActivity, enabled: Boolean) {
            activity.isSubscriptionActive = enabled
            activity.updateSubscriptionUI(enabled)
        }
        @JvmStatic fun applyPremiumStatus(activity: MainActivity, enabled: Boolean) = applySubscriptionStatus(activity, enabled)
        /**
         * Posts the toggle to the UI thread; runOnUiThread runs it at once if the caller is
         * already on that thread.
         */
        @JvmStatic fun handleSubscriptionStatus(activity: MainActivity, subscribed: Boolean): Any =
            activity.runOnUiThread(MainActivityToggleRunnable(activity, subscribed, 1))
        @JvmStatic fun handlePremiumStatus(activity: MainActivity, premium: Boolean): Any =
            activity.runOnUiThread(MainActivityToggleRunnable(activity, premium, 0))
        /**
         * These three mirror the outcomes of checkSubscriptionValidity: the first marks the
         * subscription active, the second clears it silently, and the third clears it and prompts
         * for renewal.
         */
        @JvmStatic fun runSubscriptionValidityCheck(activity: MainActivity) = applySubscriptionStatus(activity, true)
        @JvmStatic fun onSubscriptionCheckFailed(activity: MainActivity) = applySubscriptionStatus(activity, false)
        @JvmStatic fun onSubscriptionStatusRefreshed(activity: MainActivity) {
            applySubscriptionStatus(activity, false)
            activity.showSubscriptionExpiredDialog()
        }
        @JvmStatic fun handleSubscriptionValidity(activity: MainActivity): Any =
            activity.runOnUiThread(MainActivityRunnable(activity, 1))
        @JvmStatic fun getSubscriptionValidityCheck(activity: MainActivity): Any =
            activity.runOnUiThread(MainActivityRunnable(activity, 0))
        @JvmStatic fun handleExpiredSubscription(activity: MainActivity): Any =
            activity.runOnUiThread(MainActivityRunnable(activity, 2))
        /**
         * Only logs, leaving the current subscription state and UI unchanged.
         */
        @JvmStatic fun handleSubscriptionError(error: DatabaseError): Any =
            Log.e(TAG, "Subscription validity check failed: " + error.message)
        @JvmStatic fun onSubscriptionExpiredConfirmed(activity: MainActivity, dialog: DialogInterface, which: Int) =
            activity.showSubscriptionDialog()
        @JvmStatic fun submitChatHistory(adapter: ChatHistoryAdapter, list: List<DiscussionEntity>): Any =
            adapter.setDiscussions(list)
        /**
         * Opens the rename dialog first and then dismisses the popup it came from.
         */
        @JvmStatic fun onRenameDiscussionClicked(activity: MainActivity, discussion: DiscussionEntity, window: PopupWindow, view: View) {
            activity.showRenameDialog(activity, discussion)
            window.dismiss()
        }
        @JvmStatic fun onDeleteDiscussionClicked(activity: MainActivity, discussion: DiscussionEntity, window: PopupWindow, view: View) {
            activity.viewModel.deleteDiscussion(discussion)
            // currentConversationId is kept up to date by loadDiscussion and onMessageSent; if the
            // deleted discussion is the open one, a blank discussion replaces it so the fragment
            // doesn't keep showing the removed one.
            if (discussion.id == activity.currentConversationId) {
                activity.loadDiscussion(0L)
            }
            window.dismiss()
        }
        @JvmStatic fun handleUpdateInfo(appUpdateManager: AppUpdateManager, activity: MainActivity, appUpdateInfo: AppUpdateInfo): Any {
            // Starts a flow only when an update is available and flexible updates are allowed;
            // immediate updates are never started here.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo, AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE
                )
            }
            // Returns Unit explicitly so the function fits callers that expect Any.
            return Unit
        }
    }

    internal lateinit var binding: ActivityMainBinding
    /**
     * Filled by MainModelLoadListener and searched by name in ToolbarItemSelectedListener.
     */
    internal var loadedModels = MutableLiveData<List<AIModel>>()
    private lateinit var viewModel: ChatViewModel
    internal lateinit var subscriptionManager: SubscriptionManager
    /**
     * Spinner index restored when a locked model is picked; it starts at 0 and moves to the first
     * free model once models load.
     */
    internal var lastValidPosition = 0
    private var isSubscriptionActive = false

    internal var spinnerAdapter: ModelSpinnerAdapter? = null
    private var authManager: FirebaseAuthManager? = null
    /**
     * Holds 0L for a new discussion, otherwise the id last loaded or reported by onMessageSent.
     */
    private var currentConversationId: Long = 0L

    // --- Lifecycle ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The binding must exist before setContentView and before every setup call below that
        // reads binding views.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be created before setupUserProfile, which dereferences it with !!.
        authManager = FirebaseAuthManager(this)
        viewModel = ViewModelProvider(this)[ChatViewModel::class.java]
        subscriptionManager = SubscriptionManager()
        // subscriptionManager must be assigned on the line above before this runs.
        checkSubscriptionStatus()
        setupNavDrawer()
        // setupToolbar creates spinnerAdapter, so it has to run before loadModelsFromFirebase,
        // whose listener fills that adapter.
        setupToolbar()
        setupUserProfile()
        setupBottomProfileSection()
        setupSubscriptionListeners()
        setupChatHistoryRecyclerView()
        onNewDiscussionButtonClicked()
        loadModelsFromFirebase()
        // On recreation the fragment manager restores the existing fragment, so the blank
        // discussion is loaded only on first creation.
        if (savedInstanceState == null) loadDiscussion(0L)
        checkForUpdate(AppUpdateManagerFactory.create(this))
    }

    override fun onResume() {
        super.onResume()
        // Re-checks validity every time the activity returns to the foreground, so a subscription
        // that expired in the meantime triggers the renewal dialog.
        checkSubscriptionValidity()
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
            binding.drawerLayout.closeDrawer(binding.navigationView)
        } else {
            super.onBackPressed()
        }
    }

    private fun setupChatHistoryRecyclerView() {
        val adapter = ChatHistoryAdapter(this, this)
        binding.chatHistoryRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.chatHistoryRecyclerView.adapter = adapter
        // The observer is tied to this activity's lifecycle, and each emission replaces the whole
        // list in the adapter.
        viewModel.allDiscussions.observe(this) { list -> adapter.setDiscussions(list) }
    }

    private fun setupSubscriptionListeners() {
        binding.upgradeButton.setOnClickListener { showSubscriptionDialog() }
        binding.upgradeButton.paint.isFakeBoldText = true
    }

    fun showSubscriptionDialog() {
        // Falls back to an empty uid when authManager or its current user is null.
        val dialog = SubscriptionDialogFragment.newInstance(authManager?.currentUser?.uid ?: "")
        // After a purchase completes, the listener re-queries the subscription status so the
        // upgrade views update.
        dialog.setSubscriptionListener(SubscriptionCompleteListener(this))
        dialog.show(supportFragmentManager, "subscription_dialog_tag")
    }

    fun onMessageSent(id: Long) {
        // onDeleteDiscussionClicked compares against this id to decide whether the open discussion
        // was removed.
        currentConversationId = id
    }

    private fun setupUserProfile() {
        // Relies on onCreate having set authManager first; otherwise the !! throws.
        authManager!!.updateNavigationViewProfile()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        spinnerAdapter = ModelSpinnerAdapter(this)
        binding.modelSpinner.adapter = spinnerAdapter
        // Stays disabled until MainModelLoadListener receives a non-empty model list or an error.
        binding.modelSpinner.isEnabled = false
        binding.modelSpinner.onItemSelectedListener = ToolbarItemSelectedListener(this)
    }

    private fun loadModelsFromFirebase() {
        AIModelProvider.getInstance().getModels(MainModelLoadListener(this))
    }

    internal fun checkSubscriptionStatus() {
        // The result is handled inside runOnUiThread because it changes views.
        subscriptionManager.isUserSubscribed { isSubscribed ->
            runOnUiThread {
                isSubscriptionActive = isSubscribed
                updateSubscriptionUI(isSubscribed)
            }
        }
    }

    private fun checkSubscriptionValidity() {
        // The four callbacks are positional: the first marks the subscription active, the second
        // clears it and prompts renewal, the third clears it silently, and the fourth only logs.
        subscriptionManager.checkSubscriptionValidity(
            {
                runOnUiThread {
                    isSubscriptionActive = true
                    updateSubscriptionUI(true)
                }
            },
            {
                runOnUiThread {
                    isSubscriptionActive = false
                    updateSubscriptionUI(false)
                    showSubscriptionExpiredDialog()
                }
            },
            {
                runOnUiThread {
                    isSubscriptionActive = false
                    updateSubscriptionUI(false)
                }
            },
            { error: DatabaseError ->
                Log.e(TAG, "Subscription validity check failed: " + error.message)
            }
        )
    }

    private fun showSubscriptionExpiredDialog() {
        AlertDialog.Builder(this)
            .setTitle("Subscription Expired")
            .setMessage("Your subscription has ended. Renew it to keep using premium models.")
            .setPositiveButton("Renew", DialogClickListener(this, 0))
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun updateSubscriptionUI(isSubscribed: Boolean) {
        // Both the description and the upgrade button are hidden together for subscribers and
        // shown together otherwise.
        binding.descriptionText.visibility = if (isSubscribed) View.GONE else View.VISIBLE
        binding.upgradeButton.visibility = if (isSubscribed) View.GONE else View.VISIBLE
    }

    override fun onDiscussionLongClick(anchor: View, discussion: DiscussionEntity) {
        showCustomPopupMenu(anchor, discussion)
    }

    override fun onDiscussionClick(discussion: DiscussionEntity) {
        loadDiscussion(discussion.id)
    }

    private fun loadDiscussion(id: Long) {
        // Updated before the transaction so deletes compare against the discussion being shown.
        currentConversationId = id
        // replace removes any fragment already in the container; the new BotFragment gets the id
        // and the spinner position current at this moment, and commit applies the change
        // asynchronously.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_fragment, BotFragment.newInstance(id, binding.modelSpinner.selectedItemPosition))
            .commit()
    }

    private fun setupNavDrawer() {
        binding.menuButton.setOnClickListener(MainActivityClickListener(this, 1))
    }

    private fun onNewDiscussionButtonClicked() {
        binding.addButton.setOnClickListener { loadDiscussion(0L) }
    }

    /**
     * The activity parameter is the same instance as this; the title is saved as typed, even when
     * it is empty.
     */
    private fun showRenameDialog(activity: MainActivity, discussion: DiscussionEntity) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Rename Discussion")
        val input = EditText(this)
        input.hint = "Enter new title"
        builder.setView(input)
        builder.setPositiveButton("Rename") { _, _ ->
            val title = input.text.toString()
            activity.viewModel.updateDiscussionTitle(discussion.id, title)
        }
        builder.setNegativeButton("Cancel", null)
        builder.show()
    }

    private fun setupBottomProfileSection() {
        binding.bottomProfileSection.setOnClickListener {
            startActivity(Intent(this, ProfileActivity::class.java))
        }
    }

    private fun popupSnackbarForCompleteUpdate(appUpdateManager: AppUpdateManager) {
        // LENGTH_INDEFINITE keeps the snackbar up until the user acts, and Restart calls
        // completeUpdate to install the downloaded update.
        Snackbar.make(binding.root, "Update downloaded.", Snackbar.LENGTH_INDEFINITE)
            .setAction("Restart") { appUpdateManager.completeUpdate() }
            .show()
    }

    private fun checkForUpdate(appUpdateManager: AppUpdateManager) {
        // Two separate paths: this query decides whether to start the flow, while the install
        // listener below waits for the download to finish.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            handleUpdateInfo(appUpdateManager, this, appUpdateInfo)
        }
        val installListener = InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate(appUpdateManager)
            }
        }
        appUpdateManager.registerListener(installListener)
        // Released with this activity, so a recreated one leaves no listener behind.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) appUpdateManager.unregisterListener(installListener)
        })
    }

    private fun showCustomPopupMenu(anchor: View, discussion: DiscussionEntity) {
        val popupView = layoutInflater.inflate(R.layout.custom_popup_layout, null)
        // The transparent background together with the focusable and outside-touchable flags lets
        // a tap outside the popup dismiss it.
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupView.findViewById<View>(R.id.deleteOption).setOnClickListener(PopupClickListener(this, discussion, popupWindow, 1))
        popupView.findViewById<View>(R.id.renameOption).setOnClickListener(PopupClickListener(this, discussion, popupWindow, 0))
        // A y-offset of minus the anchor height lifts the popup so its top lines up with the
        // anchor's top; for a 120 px row it is drawn 120 px higher, over the row, rather than
        // below it.
        popupWindow.showAsDropDown(anchor, 0, -anchor.height)
    }
}
