/*
 * Controls which model the toolbar spinner may select. The chosen adapter item is matched by name,
 * ignoring case, against the activity's loadedModels, and the subscription state is fetched fresh
 * before the choice is applied. For a free model or a subscribed user, the BotFragment's model UI
 * is updated and lastValidPosition moves to this position. Otherwise the subscription dialog
 * opens, a toast explains why, and the spinner snaps back to lastValidPosition.
 */
package com.ralvanix.seeai.activities

import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.ralvanix.seeai.R
import com.ralvanix.seeai.fragments.BotFragment
import com.ralvanix.seeai.models.AIModel

class ToolbarItemSelectedListener(private val activity: MainActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The !! relies on setupToolbar having created the adapter before this listener was
        // attached.
        val selectedModel: AIModel? = activity.spinnerAdapter!!.getItem(position)
        val modelFragment = activity.supportFragmentManager.findFragmentById(R.id.main_fragment)
                as? BotFragment

        // Without a BotFragment in the container, the selection is only logged and
        // lastValidPosition is left unchanged.
        if (modelFragment == null) {
            Log.e("MainActivity", "ModelFragment not found!")
            return
        }

        selectedModel?.name?.let { modelName ->
            // Get the list of loaded models from activity.loadedModels.value
            val models = activity.loadedModels.value
            // The first case-insensitive name match wins; the result is null if loadedModels has
            // no value yet.
            val matchingModel = models?.firstOrNull { model ->
                model.name.equals(modelName, ignoreCase = true)
            }

            matchingModel?.let { model ->
                // Check if the model is free or if the user is subscribed
                activity.subscriptionManager.isUserSubscribed { isSubscribed ->
                    activity.runOnUiThread {
                        if (isSubscribed || model.isFree) {
                            modelFragment.updateModelUI(
                                model.name,
                                model.imageRes,
                                model.message,
                                model.instruction
                            )
                            activity.lastValidPosition = position
                        } else {
                            // Show subscription prompt
                            activity.showSubscriptionDialog()
                            // Reset selection and notify user
                            Toast.makeText(
                                activity,
                                "You need to subscribe to use this model",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Passes false so the jump back is not animated; the change may fire
                            // onItemSelected again for the earlier position, which then re-applies
                            // that model.
                            activity.binding.modelSpinner.setSelection(activity.lastValidPosition, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Nothing is done when the selection is cleared.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
