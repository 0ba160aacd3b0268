/*
 * A chat screen that sends the user's text, images or documents to a Gemini generative model and
 * shows the streamed reply word by word. sendUserRequest puts the user message and a "Typing..."
 * placeholder into messagesList, which ChatAdapter shares. The reply overwrites that placeholder
 * through appendToLastMessage and is then stored through ChatViewModel. Free users spend one
 * request from RequestLimitHandler in createNewDiscussion and onRetry, and get it back in
 * onReplyFailed. Attachments picked in onActivityResult wait in attachmentEntities until the next
 * send; uploadDocumentSuspend posts files with OkHttp, and getChatHistory later refers to them by
 * their server uris. Companion functions are static entry points for listener classes, and the
 * companion's stop flags are shared by every instance.
 */
package com.ralvanix.seeai.fragments

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.ralvanix.seeai.R
import com.ralvanix.seeai.activities.DialogClickListener
import com.ralvanix.seeai.activities.MainActivity
import com.ralvanix.seeai.adapter.AttachmentsAdapter
import com.ralvanix.seeai.adapter.ChatAdapter
import com.ralvanix.seeai.databinding.FragmentBotBinding
import com.ralvanix.seeai.interfaces.InsertDiscussionCallback
import com.ralvanix.seeai.models.AIModel
import com.ralvanix.seeai.models.AIModelProvider
import com.ralvanix.seeai.models.entities.AttachmentEntity
import com.ralvanix.seeai.models.entities.DiscussionEntity
import com.ralvanix.seeai.models.entities.MessageEntity
import com.ralvanix.seeai.models.entities.MessageWithAttachments
import com.ralvanix.seeai.utils.AttachmentHandler
import com.ralvanix.seeai.utils.Credentials
import com.ralvanix.seeai.utils.CredentialsHandler
import com.ralvanix.seeai.utils.RequestLimitHandler
import com.ralvanix.seeai.utils.SmartScrollingLayoutManager
import com.ralvanix.seeai.utils.SubscriptionManager
import com.ralvanix.seeai.viewModel.ChatViewModel
import com.google.ai.client.generativeai.GenerativeModel
import com.google.ai.client.generativeai.type.Content
import com.google.ai.client.generativeai.type.FileDataPart
import com.google.ai.client.generativeai.type.GenerateContentResponse
import com.google.ai.client.generativeai.type.TextPart
import com.google.ai.client.generativeai.type.content
import com.google.firebase.auth.FirebaseAuth
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectIndexed
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements ChatAdapter.RetryCallback so the chat adapter can hand a failed message back to
 * onRetry. Most state lives in instance fields, while the stop flags, the prompt prefix and the
 * model list sit in the companion and are shared by every instance.
 */
class BotFragment : Fragment(), ChatAdapter.RetryCallback
{
    // Inflated in onCreateView. onSubscriptionStateChanged checks isInitialized first, since the
    // subscription callback set up in onCreate can arrive before the view exists.
    lateinit var binding: FragmentBotBinding
    // Built in setupChatRecyclerView over messagesList itself, so every change to that list must
    // be followed by a notify call on this adapter before it shows on screen.
    lateinit var adapter: ChatAdapter
    lateinit var viewModel: ChatViewModel

    // The chat shown on screen, oldest first. The last item is the one appendToLastMessage
    // rewrites, which during a reply is the "Typing..." placeholder. ChatAdapter holds this same
    // list by reference.
    internal val messagesList: MutableList<MessageWithAttachments> = ArrayList()
    private var isUserSendMessage: Boolean = false

    // Incremented by insertMessage once for each message it stores.
    var messageCount = 0
    // Argument keys read in onCreate. newInstance writes the same strings as literals, so a change
    // here must be made there too.
    private val CONVERSATION_ID = "conversation_id"
    private val SELECTED_AI = "selected_ai"

    private val TAG = "BotFragment"

    // True while attachments picked for the next message wait in attachmentEntities.
    // sendUserRequest and processRetry choose the upload path from it, and beforeTextChanged
    // treats it like a reply in progress.
    private var isAttachedFiles: Boolean = false
    // Pending attachments, at most 5 after addAttachmentToUI's check, or null when none have been
    // picked. sendUserRequest copies the list and then nulls it, so the next pick starts from
    // zero.
    private var attachmentEntities:  List<AttachmentEntity>? = null

    // Index into the companion aiModels list, taken from the fragment arguments. It is 0 by
    // default, and onCreateView applies a model only for indexes above 0.
    private var selectedAiIndex: Int = 0
    private lateinit var subscriptionManager: SubscriptionManager
    // Set by onSubscriptionStateChanged from SubscriptionManager's callback. Until that callback
    // arrives it reads false, so the free-request checks apply.
    internal var isUserSubscribed: Boolean = false

    // Request limiting
    internal var requestLimitHandler: RequestLimitHandler? = null

    private var mainHandler: Handler? = null

    // Milliseconds transformToWords waits after each emitted word. At 10 ms, a 300-word reply
    // gains about 3 seconds of pacing.
    val delayBetweenChunks = 10L //  مدة تأخير ظهور النص


    // كوروتاين
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // متغيرات خاصة بجيمناي
    private var generativeModel: GenerativeModel ?= null

    // متغيرات خاصة بديب سيك
    var deepSeek: E0.a_2 ?= null

    // Folder under the app's private files directory where onActivityResult writes camera shots.
    private val ATTACHMENTS_DIR = "attachments/"

    // متغيرات خاصة بالصلاحيات
    private val CAMERA_PERMISSION = arrayOf(Manifest.permission.CAMERA)
    // Request code passed with CAMERA_PERMISSION to requestPermissions.
    private val CAMERA_PERMISSION_REQUEST = 100

    // Companion members are static, so isStopAnswer, isStopIcon, modelName and aiModels each hold
    // one value for all BotFragment instances at once.
    companion object
    {

        // Builds the fragment with its discussion id and model index in the arguments. An id of 0
        // makes onCreateView show the empty new-discussion layout instead of loading history.
        fun newInstance(conversationId: Long, selectedAiIndex: Int): BotFragment
        {
            val fragment = BotFragment()
            val args = Bundle().apply {
                putLong("conversation_id", conversationId)
                putInt("selected_ai", selectedAiIndex)
            }
            fragment.arguments = args
            return fragment
        }


        // A loaded history of this many messages or more makes loadMessages show the new-chat
        // prompt: 40 stored messages trigger it, 39 do not.
        const val MAX_MESSAGES = 40 // حدد عدد الرسائل المطلوب
        // Request codes that the when in onActivityResult uses to tell camera, gallery and
        // document results apart.
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_PICK_IMAGE = 2
        private const val REQUEST_PICK_DOCUMENT = 3

        // Entry points of BotFragmentCallback, BotFragmentClickListener, BotFragmentPairHandler,
        // DialogClickListener and ChatCallbackFunction.
        @JvmStatic fun onSubscriptionStateChanged(fragment: BotFragment, isUserSubscribed: Boolean): Any {
            fragment.isUserSubscribed = isUserSubscribed
            // The flag is stored in every case and onCreateView reads it later. The badge is only
            // touched once the view has been inflated.
            if (fragment::binding.isInitialized) {
                // Subscribers have no request limit, so the counter badge is hidden for them.
                if (isUserSubscribed) {
                    fragment.binding.requestsCounterBadge.visibility = View.GONE
                } else {
                    fragment.binding.requestsCounterBadge.visibility = View.VISIBLE
                }
            }
            return Unit
        }
        @JvmStatic fun showFullScreenImage(fragment: BotFragment, path: String): Any =
            FullScreenImageDialogFragment.newInstance(path).show(fragment.childFragmentManager, "fullscreen_image")
        @JvmStatic fun removeAttachment(fragment: BotFragment, attachmentEntity: AttachmentEntity): Any {
            // Matches by equality, so every pending entry equal to the removed one is dropped. A
            // null list stays null.
            fragment.attachmentEntities = fragment.attachmentEntities?.filter { entity -> entity != attachmentEntity }
            return Unit
        }
        @JvmStatic fun onNewChatClick(fragment: BotFragment, view: View) {
            // Swaps in a fresh fragment with discussion id 0 and the same model index, so the new
            // chat starts empty with the current model.
            fragment.parentFragmentManager.beginTransaction()
                .replace(R.id.main_fragment, newInstance(0L, fragment.selectedAiIndex))
                .commit()
        }
        // These bridges let listener classes outside the fragment reach its private handlers,
        // which a companion may call.
        @JvmStatic fun onDocumentOptionClick(fragment: BotFragment, view: View) = fragment.handleDocument()
        @JvmStatic fun onImageOcrOptionClick(fragment: BotFragment, view: View) = fragment.handleImageOcr()
        @JvmStatic fun onPhotoOcrOptionClick(fragment: BotFragment, view: View) = fragment.handlePhotoOcr()
        @JvmStatic fun openSubscriptionDialog(fragment: BotFragment, view: View) = fragment.showSubscriptionDialog()
        @JvmStatic fun onAttachmentProgress(done: Int, total: Int): Any = Unit
        @JvmStatic fun onProgress(done: Int, total: Int): Any = Unit
        // Opens this app's system details screen, addressed by a package: uri built from the app's
        // package name.
        @JvmStatic fun onOpenSettingsClick(fragment: BotFragment, dialog: DialogInterface, which: Int) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", fragment.requireContext().packageName, null)
            }
            fragment.startActivity(intent)
        }
        // Forwards only non-null ids, so an observer update without an id never reaches the
        // callback.
        @JvmStatic fun notifyDiscussionInserted(callback: InsertDiscussionCallback, discussionId: Long?): Any {
            if (discussionId != null) {
                callback.onDiscussionInserted(discussionId)
            }
            return Unit
        }

        // Set by stopResponse and read between words in transformToWords. Each reply resets it to
        // false before streaming starts.
        internal var isStopAnswer: Boolean = false
        // True while the send button shows the stop icon. onTextChanged uses it to keep the button
        // enabled when the input is empty.
        private var isStopIcon: Boolean = false

        // متغيرات خاصة بموديلات الذكاء الاصطناعي
        var modelName: String = "DeepSeek"
        // onCreateView reads this list by index, and only when the index is in range.
        var aiModels: List<AIModel> = emptyList()

    }

    // 0 means no discussion has been stored yet. createNewDiscussion replaces it with the id
    // returned by the insert, and later messages are saved under that id.
    internal var discussionID: Long = 0 // هذا الخاص بالمحادثة


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the view model lives exactly as long as the fragment does.
        viewModel = ViewModelProvider(this).get(ChatViewModel::class.java)

        // Missing arguments leave both values at 0, which means a new discussion with the first
        // model.
        arguments?.let {
            discussionID = it.getLong(CONVERSATION_ID, 0L)
            selectedAiIndex = it.getInt(SELECTED_AI, 0)
        }

        // The model is created only when credentials arrive in this asynchronous callback. Until
        // then, and after onError, generativeModel stays null and each reply attempt ends in
        // onReplyFailed.
        CredentialsHandler.getInstance().initializeFromFirebase(object : CredentialsHandler.InitCallback {
            override fun onInitialized() {
                generativeModel = GenerativeModel(
                    CredentialsHandler.getInstance().geminiModelName,
                    CredentialsHandler.getInstance().apiKey)
            }

            override fun onError(message: String) {
            }
        })

        // DeepSeek client over Ktor/OkHttp with a 60 second timeout
        val deepSeekApiKey = Credentials.getDeepSeekApiKey()
        val deepSeekBaseUrl = Credentials.getDeepSeekBaseUrl()
        val clientConfig = E0.b_2().apply {
            a = deepSeekApiKey
            c = com.bumptech.glide.manager.q(1)
            d = A.c_2(60.seconds)
            b = null
            e = emptyMap()
            f = E0.c_2(deepSeekBaseUrl)
            g = E0.e_2()
            h = E0.d_2.a
        }
        val httpClient = HttpClient(OkHttp, F0.b_2(clientConfig, 7))
        deepSeek = F0.h_2(H0.c_2(httpClient))

        // Without a signed-in user, the subscription lookup gets an empty uid.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: ""
        subscriptionManager = SubscriptionManager(uid)
        // Created here, before onCreateView, which reads it with !! to fill the badge.
        requestLimitHandler = RequestLimitHandler(requireContext())
        subscriptionManager.isUserSubscribed { isUserSubscribed -> onSubscriptionStateChanged(this, isUserSubscribed) }
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {

        binding = FragmentBotBinding.inflate(inflater, container, false)

        // A zero id means there is nothing to load, so the empty new-discussion layout replaces
        // the chat list.
        if(discussionID == 0L)
        {
            showNewDiscussion(true) // هذا اذا رادت تبدأ محادثة جديدة ولم تكن هناك محادثه حاليا في التطبيق
        }
        loadModelsFromFirebase()

        // Index 0, and any index not yet present in aiModels, keeps the default greeting. The
        // chosen model's instruction must be non-null or the !! below throws.
        if (selectedAiIndex > 0 && selectedAiIndex < aiModels.size) {
            updateModelUI(
                aiModels[selectedAiIndex].name,
                aiModels[selectedAiIndex].imageRes,
                aiModels[selectedAiIndex].message,
                aiModels[selectedAiIndex].instruction!!
            )
        }



        // All three setup calls need the binding inflated above. setupChatRecyclerView must also
        // run before loadMessages, which adds rows through the adapter.
        setupMessageInput()
        setupChatRecyclerView()
        handleAttachments()


        // Stored history is read only for an existing discussion id.
        if (discussionID != 0L)
        {
            loadMessages(discussionID)
        }

        // Initialize request counter display
        if (!isUserSubscribed)
        {
            // Shows the stored count of free requests. requestLimitHandler was set in onCreate, so
            // the !! holds here.
            val remaining = requestLimitHandler!!.getRemainingRequests()
            binding.requestsCounterBadge.text = remaining.toString()
        }


        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutines launched in ioScope, which are history loads and attachment
        // inserts, before the list and handler are released.
        ioScope.cancel()
        messagesList.clear()
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null
        if (this::viewModel.isInitialized) {
            viewModel.insertedDiscussionId.removeObservers(this)
        }
        if (this::binding.isInitialized) {
            // Detaching the adapter keeps the RecyclerView from holding the list that was just
            // cleared.
            binding.chatRecyclerView.adapter = null
        }
    }

    private fun loadModelsFromFirebase() {
        val provider = AIModelProvider.getInstance()

        provider.getModels(BotModelLoadListener())
    }




    private fun handleAttachments() {
        binding.photoOcrOption.setOnClickListener(BotFragmentClickListener(this, 3))
        binding.imageOcrOption.setOnClickListener(BotFragmentClickListener(this, 2))
        binding.documentOption.setOnClickListener(BotFragmentClickListener(this, 1))

        // The upload button's icon follows the options animation: a plus when the transition
        // completes at its start state, a cross at any other completed state.
        binding.motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {

            }

            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {

                // اولا ادا كنا في مرحلة ما قبل فتح الخيارات فانت غير مرئية

                if (currentId == R.id.start)
                {
                    binding.uploadButton.icon  = resources.getDrawable(R.drawable.ic_plus)
                }
                // اما ادا دخلنا في المرحلة الاولي حيث نفتح الخيارات فانه ظهرت بعد الشفاف
                else{
                    binding.uploadButton.icon  = resources.getDrawable(R.drawable.ic_cross)
                }
            }

            override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
            }
        })
    }




    private fun checkCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }



    private fun handlePhotoOcr() {
        // The camera opens directly when CAMERA is already granted; otherwise the permission is
        // requested first.
        if (checkCameraPermission()) {
            launchCamera()
        } else {
            requestCameraPermission()
        }

    }

    private fun requestCameraPermission() {
        // Android returns true here after the user has denied the permission without choosing not
        // to be asked again, so an explanation dialog comes first. Otherwise the system prompt is
        // shown directly.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            // Show explanation dialog
            showCameraPermissionDialog()
        } else {
            // Request permission
            requestPermissions(CAMERA_PERMISSION, CAMERA_PERMISSION_REQUEST)
        }
    }

    private fun showCameraPermissionDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle("Camera Permission Required")
            .setMessage("This app needs camera access to capture images. " +
                    "Please grant camera permission in settings.")
            .setPositiveButton("Open Settings", DialogClickListener(this, 2))
            .setNegativeButton("Cancel", null)
            .create()
            .show()
    }


    private fun launchCamera() {
        // Without EXTRA_OUTPUT, the camera app returns only a small bitmap in the result's "data"
        // extra, which onActivityResult saves as the attachment.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            // startActivityForResult throws when no app handles the intent, and the catch turns
            // that into a toast instead of a crash.
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
        } catch (e: Exception) {
            Toast.makeText(context, "Unable to open camera", Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleImageOcr() {
        // With EXTRA_ALLOW_MULTIPLE, the picker may return several images in clipData or a single
        // one in data; onActivityResult handles both.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE)
        } catch (e: Exception) {
            Toast.makeText(context, "Unable to open gallery", Toast.LENGTH_SHORT).show()
        }
    }

    private fun handleDocument()
    {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // The wildcard type is narrowed by EXTRA_MIME_TYPES to PDF and Word files, and the
            // picker may return several of them.
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"))
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        try {
            startActivityForResult(intent, REQUEST_PICK_DOCUMENT)
        } catch (e: Exception) {
            Toast.makeText(context, "Unable to open document picker", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick, or a result with no intent, leaves the pending attachments unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return

        // Used by the gallery and document branches to copy picked files into app storage. The
        // camera branch writes its file itself.
        val attachmentHandler = AttachmentHandler(requireActivity())
        when (requestCode)
        {
            REQUEST_IMAGE_CAPTURE ->
            {
                // كاميرا
                val extras = data.extras ?: return
                // The safe cast gives null rather than throwing if the extra is missing or holds
                // another type.
                val imageBitmap = extras.get("data") as? Bitmap
                if (imageBitmap != null) {
                    // ملف صورة
                    val outputDir = requireActivity().filesDir
                    val dir = File(outputDir, ATTACHMENTS_DIR)
                    // mkdirs creates the attachments folder, and any missing parents, the first
                    // time it is needed.
                    if (!dir.exists()) dir.mkdirs()

                    // The current time in milliseconds keeps capture names apart, and the .jpg
                    // suffix later decides the upload's media type in getMimeType.
                    val fileName = "IMG_${System.currentTimeMillis()}.jpg"
                    val file = File(dir, fileName)

                    try {
                        FileOutputStream(file).use { out ->
                            // JPEG, as the .jpg name (and so the upload's mime type) says
                            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        }

                        // Here fileName holds the file name and size holds the display size text.
                        val attachment = AttachmentEntity(
                            filePath = file.absolutePath,
                            type = "IMAGE",
                            fileName = fileName,
                            size = formatSize(file.length())
                        )
                        addAttachmentToUI(listOf(attachment))
                    } catch (e: IOException) {
                        // A failed write is only logged, and nothing is added to the pending list.
                        Log.e(TAG, "Error saving image", e)
                        e.printStackTrace()
                    }
                }else {
                    Log.e(TAG, "No image bitmap received from camera")
                }
            }

            REQUEST_PICK_IMAGE ->
            {
                // صورة من الأستوديو
                if (data.clipData != null)
                {
                    // For several selected items, each is copied into app storage by
                    // AttachmentHandler. Any item whose copy returns null is left out of the list.
                    val clipData = data.clipData!!
                    val attachments = mutableListOf<AttachmentEntity>()
                    // صور متعددة
                    for (i in 0 until clipData.itemCount)
                    {
                        val uri = clipData.getItemAt(i).uri
                        val name = getFileName(uri)

                        val internalPath = attachmentHandler.saveAttachmentToLocal(uri, name)
                        if (internalPath != null)
                        {
                            val size = getFileSize(uri)
                            val attachment = AttachmentEntity(
                                 filePath = internalPath,
                                type = "IMAGE",
                                fileName = name,
                                size = size
                            )
                            attachments.add(attachment)
                        }
                    }
                        // The whole batch goes through addAttachmentToUI together, so a batch that
                        // would push the total past 5 is refused as a whole.
                        addAttachmentToUI(attachments)
                } else if (data.data != null)
                {
                    // صورة واحدة
                    val uri = data.data!!
                    // A single item follows the same copy and size lookup and gives a one-item
                    // list.
                    val name = getFileName(uri)
                        val internalPath = attachmentHandler.saveAttachmentToLocal(uri, name)
                        if (internalPath != null) {
                            val size = getFileSize(uri)
                            val attachment = AttachmentEntity(
                                filePath = internalPath,  // المسار المحلي الدائم
                                type = "IMAGE",
                                fileName = name,
                                size = size
                            )
                        addAttachmentToUI(listOf(attachment))
                    }
                }
            }

            REQUEST_PICK_DOCUMENT -> {
                // Same flow as the gallery branch, but each entity is typed DOCUMENT instead of
                // IMAGE.
                if (data.clipData != null) {
                    // مستندات متعددة (حتى 5)
                    val clipData = data.clipData!!
                    val attachments = mutableListOf<AttachmentEntity>()

                    for (i in 0 until clipData.itemCount)
                    {
                        val uri = clipData.getItemAt(i).uri
                        val name = getFileName(uri)

                            val internalPath = attachmentHandler.saveAttachmentToLocal(uri, name)
                            if (internalPath != null) {
                                val size = getFileSize(uri)
                                val attachment = AttachmentEntity(
                                    filePath = internalPath,  // المسار المحلي الدائم
                                    type = "DOCUMENT",
                                    fileName = name,
                                    size = size
                                )
                            attachments.add(attachment)
                        }
                    }
                    addAttachmentToUI(attachments)

                } else if (data.data != null) {
                    // مستند واحد
                    val uri = data.data!!
                    val name = getFileName(uri)

                        val internalPath = attachmentHandler.saveAttachmentToLocal(uri, name)
                        if (internalPath != null) {
                            val size = getFileSize(uri)
                            val attachment = AttachmentEntity(
                                filePath = internalPath,  // المسار المحلي الدائم
                                type = "DOCUMENT",
                                fileName = name,
                                size = size
                            )
                        addAttachmentToUI(listOf(attachment))
                    }
                }
            }
        }
    }

    private fun addAttachmentToUI(selectedFiles: List<AttachmentEntity>)
    {
         // Counts what is already pending, so the limit covers earlier picks too. With 3 pending,
         // picking 2 is allowed and picking 3 is refused with a toast.
         val existingCount = attachmentEntities?.size ?: 0

        if (existingCount + selectedFiles.size > 5)
        {
            Toast.makeText(context, "You can only attach up to 5 files per message", Toast.LENGTH_SHORT).show()
            return
        }

        // Sets the options transition's progress back to 0 once files have been accepted.
        binding.motionLayout.setProgress(0f)
        isAttachedFiles = true
        // The new selection is added to the files already picked. The preview adapter below
        // receives the whole list.
        attachmentEntities = attachmentEntities.orEmpty() + selectedFiles

        binding.let {
            it.botAttachmentsRv.visibility = View.VISIBLE
            // A new adapter is built over the full pending list on each pick. Tapping an item
            // opens it in a full-screen dialog, and deletions go to removeAttachment.
            val attachmentsAdapter = AttachmentsAdapter( { path ->
                    FullScreenImageDialogFragment.newInstance(path).show(childFragmentManager, "fullscreen_image")
                },
                attachmentEntities!!,
                onAttachmentDeleted = { attachmentEntity -> removeAttachment(this, attachmentEntity) },
                 isCloseAttachments = true
            )

            // Horizontal, so the previews sit in one scrolling row.
            it.botAttachmentsRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.botAttachmentsRv.adapter = attachmentsAdapter
        }
    }


    private fun getFileName(uri: Uri): String {
        var result: String? = null
        // Only content uris are queried for OpenableColumns.DISPLAY_NAME. Other uris, and queries
        // with no name column, fall back to the last path segment, then to "Unknown".
        if (uri.scheme == "content") {
            val cursor = activity?.contentResolver?.query(uri, null, null, null, null)
            cursor?.use {
                val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (columnIndex != -1) {
                    // The name is read from the first row of the query result.
                    it.moveToFirst()
                    result = it.getString(columnIndex)
                }
            }
        }
        val name = result ?: uri.lastPathSegment ?: "Unknown"

        // Remove unnecessary characters (keep only a-z, A-Z, 0-9)
        val dotIndex = name.lastIndexOf(".")
        // Only the part before the last dot is cleaned, and the extension is kept as it is: "My
        // Report (1).pdf" becomes "MyReport1.pdf", and "a.b.c" becomes "ab.c".
        if (dotIndex != -1) {
            val namePart = name.substring(0, dotIndex)
            val extensionPart = name.substring(dotIndex)

            // تنظيف اسم الملف
            val pattern = Pattern.compile("[^a-zA-Z0-9]")
            val cleanName = pattern.matcher(namePart).replaceAll("")

            return cleanName + extensionPart
        }

        // إذا لم تكن هناك نقطة، تنظيف الاسم بالكامل
        val pattern = Pattern.compile("[^a-zA-Z0-9]")
        // A name with no dot is cleaned as a whole, so "scan 01" becomes "scan01". A name made
        // only of other characters becomes an empty string.
        return pattern.matcher(name).replaceAll("")
    }

    private fun getFileSize(uri: Uri): String {
        // "Unknown" is returned when the query gives no cursor or no SIZE column.
        var size: String = "Unknown"
        val cursor = activity?.contentResolver?.query(uri, null, null, null, null)
        val sizeIndex = cursor?.getColumnIndex(OpenableColumns.SIZE) ?: -1
        if (cursor != null && sizeIndex != -1) {
            // The size is read from the first row of the query result.
            cursor.moveToFirst()
            val sizeInBytes = cursor.getLong(sizeIndex)

            // تحويل الحجم إلى صيغة مقروءة
            size = formatSize(sizeInBytes)
        }
        cursor?.close()
        return size
    }

    // Chooses the unit by threshold and prints one decimal in the device locale: 512 gives "512
    // B", 1536 gives "1.5 KB" and 2621440 gives "2.5 MB". Some locales print a comma instead of
    // the point.
    private fun formatSize(size: Long): String {
        return when {
            size < 1024 -> {
                "$size B"
            }

            size < 1024 * 1024 -> {
                String.format(Locale.getDefault(), "%.1f KB", size / 1024.0)
            }

            else -> {
                String.format(Locale.getDefault(), "%.1f MB", size / (1024.0 * 1024.0))
            }
        }
    }

    private fun getMimeType(file: File?): String {
        // إزالة أي مسافات إضافية في اسم الملف
        val cleanedFileName = file?.name?.replace("\\s+".toRegex(), "")
        // The extension is lowercased before the lookup, so "IMG_1.JPG" maps to image/jpeg. An
        // unknown or missing extension falls through to application/octet-stream.
        val extension = MimeTypeMap.getFileExtensionFromUrl(cleanedFileName)?.lowercase(Locale.getDefault())

        // The result becomes the media type of the multipart file part in uploadDocumentSuspend.
        return when (extension) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "pdf" -> "application/pdf"
            "doc" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "txt" -> "text/plain"
            "csv" -> "text/csv"
            "xml" -> "text/xml"
            "html" -> "text/html"
            "rtf" -> "application/rtf"
            "xls" -> "application/vnd.ms-excel"
            "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "ppt" -> "application/vnd.ms-powerpoint"
            "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "zip" -> "application/zip"
            "rar" -> "application/x-rar-compressed"
            "7z" -> "application/x-7z-compressed"
            else -> "application/octet-stream"
        }
    }


    private fun setupChatRecyclerView() {
        // The same SmartScrollingLayoutManager is handed to the adapter twice: in the constructor
        // and through setSmartLayoutManager.
        val layoutManager = SmartScrollingLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.chatRecyclerView.layoutManager = layoutManager
        // The adapter receives messagesList itself, not a copy, together with this fragment as its
        // retry callback.
        adapter = ChatAdapter(requireContext(), messagesList, binding.chatRecyclerView, childFragmentManager, layoutManager, this, true)
        binding.chatRecyclerView.adapter = adapter
        adapter.setSmartLayoutManager(layoutManager)


    }

    private fun setupMessageInput() {
        // Two watchers listen to the input: MessageInputWatcher, built with this fragment, and the
        // inline watcher below that manages the send button's state.
        binding.messageInput.addTextChangedListener(MessageInputWatcher(this))
        binding.messageInput.addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                // Precedence groups this as (a model placeholder exists) || isAttachedFiles. When
                // true, the send icon is shown and the button disabled; onTextChanged for the same
                // edit runs afterwards and re-enables the button if text remains.
                if (messagesList.isNotEmpty() && messagesList.any { it.message.content == "Typing..." && !it.message.isUserMessage } || isAttachedFiles)
                {
                    changeSendButtonWithStopButton(true)
                    binding.sendButton.isEnabled = false // to disable button
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
            {
               // The teal_700 tint marks the idle state, but it is applied only when no files are
               // waiting to be sent.
               if (s.isNullOrEmpty())
               {
                   // The stop icon stays tappable: the first word may come before a send clears the input.
                   binding.sendButton.isEnabled = isStopIcon
                   if (!isAttachedFiles)
                   {
                       binding.sendButton.setBackgroundTintList(
                           ContextCompat.getColorStateList(
                               requireContext(),
                               R.color.teal_700
                           )
                       )
                   }
               }
               else
               {
                   // Any text in the input enables sending and switches the button to the primary
                   // color.
                   binding.sendButton.isEnabled = true   // to enable button
                   binding.sendButton.setBackgroundTintList(
                      ContextCompat.getColorStateList(requireContext(), R.color.colorPrimary))
               }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    // Handles the first message of a new chat. It stores a discussion whose preview is that
    // message, then spends a request if needed and sends on the main thread.
    internal fun createNewDiscussion(firstMessage: String)
    {
        val discussion = DiscussionEntity(
            previewText = firstMessage,
            createdAt = System.currentTimeMillis()
        )

        // Insert discussion in background
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on the IO dispatcher, and discussionID is written from this thread before
            // onMessageSend reports it to MainActivity. This scope is a new one, separate from
            // ioScope, so the cancel in onDestroy does not reach it.
            discussionID = viewModel.insertDiscussion(discussion)

            onMessageSend()
            // Subscribers skip the counter and send right away.
            if (isUserSubscribed)
            {
                // the user have subscription
                withContext(Dispatchers.Main)
                {
                    binding.requestsCounterBadge.visibility = View.GONE
                    sendRequestAndEnableSend()
                    clearMessageInput()
                }
            } else
            {
                // No subscription — check free requests
                val remaining = requestLimitHandler!!.getRemainingRequests()
                // With 3 remaining, the badge shows 2, the stored count drops to 2, and then the
                // message is sent. With 0 remaining, the subscription dialog opens and nothing is
                // sent.
                if (remaining > 0)
                {
                    // User has free requests
                    withContext(Dispatchers.Main)
                    {
                        binding.requestsCounterBadge.text = (remaining - 1).toString()
                    }
                    requestLimitHandler!!.decrementRequests()
                    withContext(Dispatchers.Main)
                    {
                        sendRequestAndEnableSend()
                        clearMessageInput()
                    }
                } else
                {
                    // No requests left
                    withContext(Dispatchers.Main)
                    {
                        showSubscriptionDialog()
                    }
                }
            }

            // Runs on every path, including the one that sent nothing, so the chat list always
            // replaces the new-discussion layout here.
            withContext(Dispatchers.Main) {
                showNewDiscussion(false)
            }
        }
    }

    // Acts only when the host is MainActivity; under any other host, this and
    // showSubscriptionDialog do nothing.
    private fun onMessageSend() {
        (activity as? MainActivity)?.onMessageSent(discussionID)
    }

    internal fun showSubscriptionDialog() {
        (activity as? MainActivity)?.showSubscriptionDialog()
    }


    // Called by loadMessages when the loaded history reaches MAX_MESSAGES.
    internal fun createNewChat() {
        binding.newChatLayout.visibility= View.VISIBLE
        binding.newChatButton.setOnClickListener(BotFragmentClickListener(this, 0))
    }

    // true shows the empty new-discussion layout and hides the chat list; false does the reverse.
    internal fun showNewDiscussion(show: Boolean) {
        if (show) {
            binding.chatRecyclerView.visibility = View.GONE
            binding.newDiscussionLayout.visibility = View.VISIBLE
        } else {
            binding.chatRecyclerView.visibility = View.VISIBLE
            binding.newDiscussionLayout.visibility = View.GONE
        }
    }


    /**
     * Handle retry for failed messages with limit checking
     */
    override fun onRetry(message: MessageWithAttachments) {
        // Subscribers retry at no cost, while free users spend a request before the retry is sent.
        if (isUserSubscribed) {
            // ------------------------------- The user have subscription ---------------
            processRetry(message)
        } else {
            // No subscription — check free requests
            val remaining = requestLimitHandler!!.getRemainingRequests()
            // With 0 left, the adapter is told the limit has been reached and the subscription
            // dialog opens instead of a send.
            if (remaining > 0) {
                // User has free requests
                // ---------------- المجاني ------------------
                requestLimitHandler!!.decrementRequests()
                binding.requestsCounterBadge.text = (remaining - 1).toString()
                // Counted before sending, so a retry that fails can give it back.
                processRetry(message)
            } else {
                // No requests left
                adapter.isLimitRequests = true
                showSubscriptionDialog()
            }
        }
    }

    // Re-sends the stored text through sendUserRequest, so a retry appends a new user message and
    // placeholder rather than reusing the failed row.
    private fun processRetry(message: MessageWithAttachments) {
        // let's check if the message that have attachments is this retry or not
        if (!message.attachments.isNullOrEmpty())
        {
            isAttachedFiles = true
            // Copies without ids: stored with their own ids, the originals stay with their message.
            attachmentEntities = message.attachments.map { it.copy(id = 0) }
        }else
        {
            isAttachedFiles = false
        }
        // Clears the limit flag that a refused retry may have set, and lets the adapter offer
        // retry again.
        adapter.isLimitRequests = false
        adapter.canRetry = true
        sendUserRequest(message.message.content)
    }

    // Saves one message through the view model and counts it in messageCount. The reply paths
    // below use it to store the model's answer once streaming ends.
    private fun insertMessage(content: String, isUser: Boolean, timestamp: Long, status: String, discussionId: Long)
    {
        val message = MessageEntity(
            content = content,
            isUserMessage = isUser,
            timestamp = timestamp,
            status = status,
            discussionId = discussionId,
        )
        // insert message in database محليا في ذاكرة الجهاز
        viewModel.insertMessage(message)
        messageCount++
    }

    // Shows the user message, starts a reply and stores the message. With pending attachments it
    // goes through sendMessageWithAttachment instead, which needs the stored ids before anything
    // is shown.
    internal fun sendUserRequest(question: String)
    {
        showNewDiscussion(false)
        isUserSendMessage = true

        //  Handle Attachments with message
        val messageEntity = MessageEntity(
            content = question,
            isUserMessage = true,
            timestamp =System.currentTimeMillis(),
            status = "SEND",
            discussionId = discussionID
        )
        if (isAttachedFiles)
        {
            // The list is copied, then cleared with the flag, so the next pick counts only its own
            // files against the limit of 5.
            val mutableAttachmentEntities = ArrayList(attachmentEntities!!)
            isAttachedFiles = false
            attachmentEntities = null

            // Passes the copy rather than the field, so nulling attachmentEntities above cannot
            // affect the list being sent.
            sendMessageWithAttachment(MessageWithAttachments(messageEntity, mutableAttachmentEntities), question)
            }
        else {
            //Handle message only if there aren't any attachments
            val messageWithAttachment = MessageWithAttachments(messageEntity, mutableListOf())
            // The rows are added before geminiChatResponse runs, because it relies on them being
            // the last two entries when it trims the history.
            addMessageWithAttachmentAndTyping(messageWithAttachment)

            // The prompt is the companion modelName, which updateModelUI sets to the model's
            // instruction, then a space, then the question. Instruction "Answer briefly." with
            // question "Hi" gives "Answer briefly. Hi".
            val promptQuestion = "$modelName $question"
            geminiChatResponse(promptQuestion)
            // The user message is stored after the reply has started. The reply itself is stored
            // separately when its stream ends.
            viewModel.insertMessageWithAttachments(messageEntity, messageWithAttachment.attachments)
        }
    }

    private fun sendMessageWithAttachment(messageWithAttachment: MessageWithAttachments, question: String)
    {

        // The insert runs on ioScope's IO thread so its returned ids can be used; the UI update
        // and the upload then continue on the main thread.
        ioScope.launch(Dispatchers.IO) {
            // نحصل مباشرة على المعرف
            val insertedMsg = viewModel.insertMessageWithAttachmentsAndGetId(messageWithAttachment.message, messageWithAttachment.attachments)

            // Rebuilt from the stored message and attachments, which now carry the ids the insert
            // gave them.
            val messageWithIds = MessageWithAttachments(
                message = insertedMsg.first,
                attachments = insertedMsg.second
            )

            // نعود للـ thread الرئيسي
            withContext(Dispatchers.Main) {
                addMessageWithAttachmentAndTyping(messageWithIds)
                // Runs on the main thread after the bubbles are added, with attachments that carry
                // their stored ids.
                handleMessageWithAttachments(messageWithIds.attachments, question)
            }
        }
    }


    private fun deepSeekChatResponse(question: String) {
        val params = x0.l_2(
            Credentials.getDeepSeekModelName(),
            listOf(
                x0.r_2("system", "You are a helpful assistant!"),
                x0.r_2("user", "Hello!")
            )
        )
        val client = (deepSeek!! as F0.h_2).b

        // Streaming request to chat/completions
        val request = HttpRequestBuilder().apply {
            method = HttpMethod.Post
            url("chat/completions")
            val body = LinkedHashMap(F0.g_2.a.encodeToJsonElement(x0.l_2.serializer(), params).jsonObject)
            body["stream"] = JsonPrimitive(true)
            setBody<JsonElement>(JsonObject(body))
            contentType(ContentType.Application.Json)
            accept(ContentType.Text.EventStream)
            headers(G0.c_2.a)
        }
        val response: Flow<Any?> = X1.f_2(G0.b_2(client, request, null))

        lifecycleScope.launch {
            response.collect { }
        }
    }


    // The placeholder's content "Typing..." and its non-user flag are what isTyping,
    // removeTypingMessage and beforeTextChanged look for. It is not stored here, and the reply
    // overwrites its content in place.
    internal fun addMessageWithAttachmentAndTyping(messageWithAttachment: MessageWithAttachments)
    {
        addToChat(messageWithAttachment)

        val typingMessage = MessageWithAttachments(
            message = MessageEntity(
                discussionId = discussionID,
                content = "Typing...",
                isUserMessage = false,
                status = "SEND",
                timestamp = System.currentTimeMillis()
            ),
            attachments = arrayListOf()
        )
        addToChat(typingMessage)
    }

    internal fun addToChat(messageWithAttachment: MessageWithAttachments) {
        messagesList.add(messageWithAttachment)
        // notifyItemInserted at the new last index, then a scroll so the new row is visible.
        adapter.notifyItemInserted(messagesList.size - 1)
        binding.chatRecyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    // Same steps as addToChat. loadMessages uses it for stored history.
    internal fun addToUi(messageWithAttachment: MessageWithAttachments) {
        messagesList.add(messageWithAttachment)
        adapter.notifyItemInserted(messagesList.size - 1)
        binding.chatRecyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    // true shows the send icon and false the stop icon. isStopIcon records which one is up for
    // stopResponse and onTextChanged.
    internal fun changeSendButtonWithStopButton(showSendIcon: Boolean) {
        if (!showSendIcon) {
            isStopIcon = true
            // Clearing the input after a send disabled the button; the stop icon must be tappable.
            binding.sendButton.isEnabled = true
            binding.sendButton.setIconResource(R.drawable.circle_stop)
            binding.sendButton.setIconSize(resources.getDimensionPixelSize(R.dimen.stop_icon_size))

        } else {
            isStopIcon = false
            binding.sendButton.setIconResource(R.drawable.send_fill)
            binding.sendButton.setIconSize(resources.getDimensionPixelSize(R.dimen.send_icon_size))
        }
    }

    // Replaces rather than appends: callers pass the whole reply so far, which goes into the last
    // row, the placeholder while a reply streams. The final call passes isStopped as true.
    internal fun appendToLastMessage(text: String, isStopped:Boolean) {
        messagesList.lastOrNull()?.message?.content = text
        adapter.updateMessage(messagesList.size - 1, text,isStopped)
    }

    // Reports whether any model row still has the "Typing..." placeholder content.
    internal fun isTyping(): Boolean {
        return if (messagesList.isNotEmpty()) {
            messagesList.any { it.message.content == "Typing..." && !it.message.isUserMessage }
        } else {
            false
        }
    }

    // A tap while the stop icon shows sets isStopAnswer, so transformToWords emits no more words
    // and the text so far is stored as the reply. A tap on the send icon only clears the flag.
    internal fun stopResponse() {
        if (isStopIcon) {
            isStopAnswer = true
            changeSendButtonWithStopButton(true)// true -> send icon, false -> stop icon
        } else {
            isStopAnswer = false
        }
    }

    internal fun removeTypingMessage()
    {
        // Find the last typing message
        val typingPosition = messagesList.indexOfLast {
            // indexOfLast finds the newest placeholder. A result of -1 skips the removal, which
            // happens once words have replaced the placeholder's content.
            it.message.content == "Typing..." && !it.message.isUserMessage
        }

        if (typingPosition >= 0) {
            // Remove the typing message from list
            messagesList.removeAt(typingPosition)
            // Notify adapter
            adapter.notifyItemRemoved(typingPosition)
        }
    }

    private fun geminiChatResponse(question: String) {

        // With no model yet, because credentials have not loaded, the attempt ends at once through
        // onReplyFailed.
        if (generativeModel == null) {
            onReplyFailed()
            return
        }

        val replyText = StringBuilder()
        // Resets any earlier stop, so this reply streams fully unless it is stopped again.
        isStopAnswer = false

        // addMessageWithAttachmentAndTyping runs before this method, so the new user message and
        // the "Typing..." model entry are left out of the history: the question goes as the prompt.
        val chatHistory = getChatHistory().dropLast(2) // Get chat history
        val chat = if (chatHistory.isNotEmpty()) {
            // Worked case: messagesList [user A, model B, user C, Typing...] gives four history
            // entries. After dropLast(2), only A and B go as history, and C goes as the prompt.
            generativeModel!!.startChat(history = chatHistory)
        } else {
            generativeModel!!.startChat(history = emptyList()) // تشغيل بسيط منفرد
        }
        val inputContent = content(role = "user") {
            text(question)
        }
        val response = chat.sendMessageStream(inputContent)

        // Launch a coroutine in main dispatcher
        lifecycleScope.launch {
            var failed = false
            // catch turns any upstream error into failed = true, so the collection ends quietly.
            // The first word switches the button to stop, and each word rewrites the last row with
            // the whole text so far.
            response.catch { failed = true }.transformToWords().collectIndexed { index, chunk ->
                if (index == 0) changeSendButtonWithStopButton(false)
                replyText.append(chunk)
                appendToLastMessage(replyText.toString(), false)
            }
            // return@launch returns the Unit from onReplyFailed and ends the coroutine before
            // anything is stored.
            if (failed) return@launch onReplyFailed()

            // The final call, with true, marks the row as finished. The send icon then comes back,
            // and the reply, whole or cut short by a stop, is stored as DELIVERED.
            appendToLastMessage(replyText.toString(), true)
            changeSendButtonWithStopButton(true)

            // insert the gemini message
            insertMessage(replyText.toString(), false, System.currentTimeMillis(), "DELIVERED", discussionID) // this for message answer gemini
            adapter.canRetry = true
        }
    }

    // A model that is not ready, or a network or service error, ends the reply: the user is told,
    // the placeholder removed, the send icon put back and the request given back.
    private fun onReplyFailed() {
        Toast.makeText(context, "Please retry your request. Something went wrong", Toast.LENGTH_SHORT).show()
        removeTypingMessage()
        changeSendButtonWithStopButton(true)
        // Give back the request counted for this message
        requestLimitHandler!!.incrementRequests()
        // The badge is refreshed from the handler's stored count after the increment, so 2 becomes
        // 3.
        binding.requestsCounterBadge.text = requestLimitHandler!!.getRemainingRequests().toString()
    }

    // Replies to a prompt built with attachments. Unlike geminiChatResponse, it sends no chat
    // history, only the given content.
    internal fun messageWithAttachmentGeminiResponse(prompt: Content ?) {

        if (generativeModel == null) {
            onReplyFailed()
            return
        }


        val replyText = StringBuilder()
        isStopAnswer = false


        // A null prompt returns after the flag reset and leaves the placeholder in place.
        if (prompt == null) return
        // Launch a coroutine in main thread
        lifecycleScope.launch {
            // generateContentStream is called inside the main-thread coroutine; the streaming and
            // failure handling below match geminiChatResponse.
            val response = generativeModel!!.generateContentStream(prompt)
            var failed = false
            // Streaming (سريع، يظهر النص تدريجياً)
            response.catch { failed = true }.transformToWords().collectIndexed { index, chunk ->
                if (index == 0) changeSendButtonWithStopButton(false)
                replyText.append(chunk)
                appendToLastMessage(replyText.toString(), false)
            }
            if (failed) return@launch onReplyFailed()

            appendToLastMessage(replyText.toString(), true)
            changeSendButtonWithStopButton(true)

            // insert the gemini message
            insertMessage(replyText.toString(), false, System.currentTimeMillis(), "DELIVERED", discussionID) // this for message answer gemini
        }
        adapter.canRetry = true
    }


    // import the chat history from the database
    private fun loadMessages(discussionID: Long) {
        // The list is cleared on the calling thread before the background load, so the emptiness
        // check below starts from zero.
        messagesList.clear()

        // The database read runs on ioScope, and UI changes switch to the main thread one message
        // at a time.
        ioScope.launch(Dispatchers.IO) {
            // Load messages + their attachments at once
            val messages = viewModel.getMessagesWithAttachmentsForDiscussion(discussionID)

            if (!messages.isNullOrEmpty()) {
                withContext(Dispatchers.Main)
                {
                    showNewDiscussion(false)
                }

                // Messages are drawn only while the list is still empty.
                if (messagesList.isEmpty())
                {
                    for (messageWithAttachments in messages)
                    {
                        withContext(Dispatchers.Main) {
                            // Add single chat message
                            addToUi(messageWithAttachments)
                        }
                    }
                }
            }

            // Checked on the IO thread after the rows are added; 40 or more messages brings up the
            // new-chat prompt.
            if (messagesList.size >= MAX_MESSAGES) {
                withContext(Dispatchers.Main) {
                    createNewChat()
                }
            }
        }
    }

    // Turns each stored path into a File, trimming stray spaces, and hands the files and entities
    // to the suspend overload inside lifecycleScope, which is cancelled when the fragment is
    // destroyed.
    internal fun handleMessageWithAttachments(attachments: List<AttachmentEntity>, question: String)
    {
        val files =  mutableListOf<File>()

        attachments.forEach {
            val cleanedPath = it.filePath.trim()
            files.add(File(cleanedPath))
        }


        // The uploads run on OkHttp's threads; the reply and the recorded server uris follow on
        // the main thread.
        lifecycleScope.launch {
            handleMessageWithAttachments(files, attachments, question)
        }
    }




    // Converts messagesList into Gemini Content: user rows get role "user" and all others "model".
    // Each attachment with a server uri adds its own FileDataPart entry before the row's text, and
    // attachments without one are left out.
    private fun getChatHistory(): List<Content> {
        val history = ArrayList<Content>()
        // Iterate over messagesList to build chat history

        messagesList.forEach { item ->

            if (item.attachments.isNotEmpty())
            {
                item.attachments.filter { it.serverUri != null }.forEach { attachmentEntity: AttachmentEntity ->
                    history.add(
                        Content(
                            if (item.message.isUserMessage) "user" else "model",
                            listOf(FileDataPart(
                                attachmentEntity.serverUri.toString(),
                                attachmentEntity.serverMimeType.toString()))
                        )
                    )
                }
            }

            val role = if (item.message.isUserMessage) "user" else "model"
            history.add(Content(role, listOf(TextPart(item.message.content))))
        }
        return history
    }

    // Splits at every boundary between whitespace and other text. "Hi  there\n" gives ["Hi", " ",
    // " ", "there", "\n"], and joining the parts rebuilds the input exactly.
    fun String.splitIntoWords(): List<String> {
        // Keeps the whitespace as separate items so the text can be rebuilt as it was
        return split(Regex("(?<=\\s)|(?=\\s)")).filter { it.isNotEmpty() }
    }

    // Each response chunk is split into words that are emitted one by one, with a pause after
    // each, and a chunk with null text emits nothing. Once isStopAnswer is set, this chunk and
    // every later one emit nothing, so collection ends with the text already shown.
    fun Flow<GenerateContentResponse>.transformToWords(): Flow<String> = transform { response ->
        val text = response.text ?: return@transform
        for (word in text.splitIntoWords()) {
            if (isStopAnswer) break
            emit(word)
            delay(delayBetweenChunks)
        }
    }

    // The instruction becomes the companion prompt prefix used in
    // sendUserRequest. modelNameText is used only for the greeting.
    fun updateModelUI(modelNameText: String, imageRes: String, hintText: String, instruction: String) {
        // The greeting uses the display name. modelName, shared in the companion, takes the
        // instruction that sendUserRequest places before each question, and Glide loads imageRes
        // into the header image.
        binding.fmodelName.setText("Hi! I'm $modelNameText")
        modelName = instruction
        Glide.with(this).load(imageRes).into(binding.fmodelImage)
        binding.messageInput.setHint(hintText)
    }

    // Observes with viewLifecycleOwner, which exists only while the view does, so the observer
    // goes away with the view. notifyDiscussionInserted filters out null ids.
    private fun onNewDiscussionCreated(callback: InsertDiscussionCallback) {
        viewModel.insertedDiscussionId.observe(viewLifecycleOwner) { discussionId ->
            notifyDiscussionInserted(callback, discussionId)
        }
    }


    // Bridges OkHttp's asynchronous call into a suspend call. The coroutine resumes exactly once
    // per request, with the response's "file" object or with an exception.
    suspend fun uploadDocumentSuspend(file: File, apiKey: String): JSONObject {
        return suspendCoroutine { continuation ->

            val client = OkHttpClient()
            // The media type comes from the file name, so a .pdf upload is sent as
            // application/pdf.
            val mimeType = getMimeType(file)

            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, file.asRequestBody(mimeType.toMediaTypeOrNull()))
                .build()

            // The gemini.base.url system property can point uploads at another host; without it
            // the default Gemini host is used. The API key travels in the query string.
            val baseUrl = System.getProperty("gemini.base.url", "https://generativelanguage.googleapis.com")
            val uploadUrl = "$baseUrl/upload/v1beta/files?key=$apiKey"

            val request = Request.Builder()
                .url(uploadUrl)
                .post(requestBody)
                .build()

            // Send request
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // A non-2xx status closes the response and fails with its code, for example
                    // "Upload failed: 400".
                    if (!response.isSuccessful)
                    {
                        response.close()
                        continuation.resumeWithException(Exception("Upload failed: ${response.code}"))
                        return
                    }

                    // string() reads the whole body and closes it.
                    val body = response.body?.string()
                    if(body != null)
                    {
                        try {
                            // optJSONObject returns null instead of throwing when "file" is
                            // missing, and that case is reported as its own error. Malformed JSON
                            // throws JSONException, which is passed on unchanged.
                            val uploadedFile = JSONObject(body).optJSONObject("file")
                            if (uploadedFile != null) {
                                continuation.resume(uploadedFile)
                            } else {
                                continuation.resumeWithException(Exception("No file data in response"))
                            }
                        } catch (e: JSONException) {
                            continuation.resumeWithException(e)
                        }
                    } else {
                        continuation.resumeWithException(Exception("Empty response"))
                    }
                }
            })
        }
    }

    // Uploads the files to Gemini one after another and passes the results on
    suspend fun uploadMultipleDocuments(
        files: List<File>,
        apiKey: String,
        onStatusUpdate: (Int, Int) -> Unit = { _, _ -> },
        onResult: (List<JSONObject>) -> Unit
    ) {
        try {
            // mapIndexed runs each upload in turn and suspends until it finishes, so files go one
            // at a time. Three files report (0, 3), (1, 3) and (2, 3), each before its upload.
            val results = coroutineScope {
                files.mapIndexed { index, file ->
                    onStatusUpdate(index, files.size)
                    uploadDocumentSuspend(file, apiKey)
                }
            }
            onResult(results)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Upload failed: ${e.message}", Toast.LENGTH_SHORT).show()
            onResult(emptyList()) // Return empty list on error
        }
    }


}
