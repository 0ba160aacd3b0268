package com.ralvanix.seeai.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import androidx.activity.EdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvanix.seeai.R
import com.ralvanix.seeai.adapter.ChatHistoryAdapter
import com.ralvanix.seeai.adapter.ModelSpinnerAdapter
import com.ralvanix.seeai.auth.FirebaseAuthManager
import com.ralvanix.seeai.databinding.ActivityMainBinding
import com.ralvanix.seeai.fragment.SubscriptionDialogFragment
import com.ralvanix.seeai.interfaces.OnDiscussionClickListener
import com.ralvanix.seeai.models.AIModel
import com.ralvanix.seeai.models.entities.DiscussionEntity
import com.ralvanix.seeai.utils.SubscriptionManager
import com.ralvanix.seeai.viewModel.ChatViewModel
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.database.DatabaseError
import np.dcc.protect.EntryPoint

/**
 * Covers deprecated platform calls used below, such as the onBackPressed override.
 */
@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity(), OnDiscussionClickListener {

    companion object {
        private const val TAG = "MainActivity"
        /**
         * Request code that tags the flexible in-app update flow started in checkForUpdate.
         */
        private const val UPDATE_REQUEST_CODE = 100
        init {
            EntryPoint.stub(20)
        }
    }

    /**
     * Internal so the listener classes in this package can read and update the activity's views
     * and state.
     */
    internal lateinit var binding: ActivityMainBinding
    /**
     * Holds the last non-empty model list. ToolbarItemSelectedListener matches spinner entries
     * against it by name. It stays null until the first successful load.
     */
    internal var loadedModels = MutableLiveData<List<AIModel>>()
    private lateinit var viewModel: ChatViewModel
    internal lateinit var subscriptionManager: SubscriptionManager
    /**
     * Spinner index restored when a paid model is picked without a subscription. It starts at 0,
     * then moves to the first free model on load and to each accepted selection.
     */
    internal var lastValidPosition = 0
    private var isSubscriptionActive = false

    internal var spinnerAdapter: ModelSpinnerAdapter? = null
    private var authManager: FirebaseAuthManager? = null
    /**
     * 0L means a new discussion. A delete compares against this id to know whether the open
     * discussion was removed.
     */
    private var currentConversationId: Long = 0L

    // --- Lifecycle ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdge.enable(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must exist before setupUserProfile, which dereferences it with !!.
        authManager = FirebaseAuthManager(this)
        viewModel = ViewModelProvider(this)[ChatViewModel::class.java]
        subscriptionManager = SubscriptionManager()
        // Needs subscriptionManager from the line above, and binding for the labels it toggles.
        checkSubscriptionStatus()
        setupNavDrawer()
        // Creates spinnerAdapter, so it must run before loadModelsFromFirebase. Otherwise the
        // listener's ?. call would silently drop the loaded models.
        setupToolbar()
        setupUserProfile()
        setupBottomProfileSection()
        setupSubscriptionListeners()
        setupChatHistoryRecyclerView()
        onNewDiscussionButtonClicked()
        loadModelsFromFirebase()
        // Runs on every creation, including recreation, and registers a fresh install listener
        // each time.
        checkForUpdate(AppUpdateManagerFactory.create(this))
    }

    override fun onResume() {
        super.onResume()
        // Re-checked on every resume, so an expiry that happens while the app is in the background
        // prompts for renewal on return.
        checkSubscriptionValidity()
    }

    /**
     * Back closes an open drawer first and only leaves the activity when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(binding.navView)) {
            binding.drawerLayout.closeDrawer(binding.navView)
        } else {
            super.onBackPressed()
        }
    }

    private fun setupChatHistoryRecyclerView() {
        val adapter = ChatHistoryAdapter(this)
        binding.chatHistoryRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.chatHistoryRecyclerView.adapter = adapter
        // The observer is bound to this activity's lifecycle, so it stops when the activity is
        // destroyed.
        ChatHistoryManager.chatHistory.observe(this) { list -> adapter.submitList(list) }
    }

    private fun setupSubscriptionListeners() {
        binding.subscribeTextView.setOnClickListener { showSubscriptionDialog() }
        binding.subscribeTextView.paint.isFakeBoldText = true
    }

    fun showSubscriptionDialog() {
        val dialog = SubscriptionDialogFragment()
        // After a purchase the listener re-reads the subscription status, so the trial and
        // subscribe labels hide.
        dialog.setSubscriptionListener(SubscriptionCompleteListener(this))
        dialog.show(supportFragmentManager, "subscription_dialog_tag")
    }

    /**
     * Tracks the discussion a message went to, so deleting it later resets to a new discussion.
     */
    fun onMessageSent(id: Long) {
        currentConversationId = id
    }

    private fun setupUserProfile() {
        authManager!!.updateNavigationViewProfile()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        spinnerAdapter = ModelSpinnerAdapter(this, ArrayList<AIModel>())
        binding.modelSpinner.adapter = spinnerAdapter
        binding.modelSpinner.isEnabled = false
        binding.modelSpinner.onItemSelectedListener = ToolbarItemSelectedListener(this)
    }

    private fun loadModelsFromFirebase() {
        ModelRepository.fetchModelsFromFirebase(MainModelLoadListener(this))
    }

    internal fun checkSubscriptionStatus() {
        subscriptionManager.isUserSubscribed { isSubscribed ->
            runOnUiThread {
                isSubscriptionActive = isSubscribed
                updateSubscriptionUI(isSubscribed)
            }
        }
    }

    private fun checkSubscriptionValidity() {
        // The callbacks handle four outcomes: active, expired (which also prompts renewal), not
        // subscribed, and failure. On failure the UI keeps its previous state.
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
            .setPositiveButton("Renew") { _, _ -> showSubscriptionDialog() }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun updateSubscriptionUI(isSubscribed: Boolean) {
        binding.freeTrialTextView.visibility = if (isSubscribed) View.GONE else View.VISIBLE
        binding.subscribeTextView.visibility = if (isSubscribed) View.GONE else View.VISIBLE
    }

    override fun onDiscussionLongClick(anchor: View, discussion: DiscussionEntity) {
        showCustomPopupMenu(anchor, discussion)
    }

    override fun onDiscussionClick(discussion: DiscussionEntity) {
        loadDiscussion(discussion.id)
    }

    /**
     * The new-discussion button passes 0L here.
     */
    private fun loadDiscussion(id: Long) {
        currentConversationId = id
        viewModel.loadDiscussion(id)
    }

    private fun setupNavDrawer() {
        binding.toolbar.setNavigationOnClickListener { binding.drawerLayout.openDrawer(binding.navView) }
    }

    private fun onNewDiscussionButtonClicked() {
        binding.newDiscussionButton.setOnClickListener { loadDiscussion(0L) }
    }

    /**
     * `activity` is always this activity. The title is passed on as typed, so an empty string is
     * accepted.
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
        binding.bottomProfileSectionLayout.setOnClickListener {
            startActivity(Intent(this, AuthActivity::class.java))
        }
    }

    private fun popupSnackbarForCompleteUpdate(appUpdateManager: AppUpdateManager) {
        Snackbar.make(binding.root, "Update downloaded.", Snackbar.LENGTH_INDEFINITE)
            .setAction("Restart") { appUpdateManager.completeUpdate() }
            .show()
    }

    private fun checkForUpdate(appUpdateManager: AppUpdateManager) {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo, AppUpdateType.FLEXIBLE, this, UPDATE_REQUEST_CODE
                )
            }
        }
        appUpdateManager.registerListener(InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate(appUpdateManager)
            }
        })
    }

    private fun showCustomPopupMenu(anchor: View, discussion: DiscussionEntity) {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = layoutInflater.inflate(R.layout.custom_popup_layout, null as ViewGroup?)
        // -2 is WRAP_CONTENT for both width and height.
        val popupWindow = PopupWindow(popupView, -2, -2)
        // A transparent background lets the inflated layout draw its own look.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupView.findViewById<View>(R.id.deleteOption).setOnClickListener {
            viewModel.deleteDiscussion(discussion)
            // If the open discussion is deleted, a new one is started so the deleted content is
            // not left on screen.
            if (discussion.id == currentConversationId) {
                loadDiscussion(0L)
            }
            popupWindow.dismiss()
        }
        popupView.findViewById<View>(R.id.renameOption).setOnClickListener {
            showRenameDialog(this, discussion)
            popupWindow.dismiss()
        }
        // The negative y offset of the anchor's height lifts the popup to the anchor's top edge
        // instead of below it.
        popupWindow.showAsDropDown(anchor, 0, -anchor.height)
    }
}
