/*
 * Takes the result of the model fetch and applies it to MainActivity on the UI thread. A non-empty
 * list is stored in loadedModels and pushed into the spinner adapter, the spinner is enabled, and
 * the first free model is preselected. An empty list keeps the spinner disabled. An error
 * re-enables the spinner and shows a toast with the error message.
 */
package com.ralvanix.seeai.activities

import android.util.Log
import android.widget.Toast
import com.ralvanix.seeai.models.AIModel
import com.ralvanix.seeai.models.ModelLoadListener

class MainModelLoadListener(private val activity: MainActivity) : ModelLoadListener {

    override fun onModelsLoaded(models: List<AIModel>) {
        Log.d("MainActivity", "Models loaded from Firebase: " + models.size)

        activity.runOnUiThread {
            if (models.isNotEmpty()) {
                // LiveData.setValue must be called on the main thread, which is why this runs
                // inside runOnUiThread.
                activity.loadedModels.setValue(models)

                activity.spinnerAdapter?.updateModels(models)
                Log.d("MainActivity", "Models loaded: " + models.size)
                Log.d("MainActivity", "Spinner adapter count after update: " + (activity.spinnerAdapter?.getCount() ?: "null"))
                activity.binding.modelSpinner.isEnabled = true

                // With the models [paid, free, free] this gives index 1, which becomes both the
                // selection and lastValidPosition; if no model is free, both stay as they were.
                val firstFreeIndex = models.indexOfFirst { model: AIModel -> model.isFree }
                if (firstFreeIndex != -1) {
                    activity.lastValidPosition = firstFreeIndex
                    // Changing the selection fires ToolbarItemSelectedListener, which checks
                    // access and updates the fragment.
                    activity.binding.modelSpinner.setSelection(firstFreeIndex)
                    Log.d("MainActivity", "Set spinner selection to index $firstFreeIndex")
                }
            } else {
                Log.e("MainActivity", "Models list is empty")
                activity.binding.modelSpinner.isEnabled = false
            }
        }
    }

    override fun onError(message: String) {
        activity.runOnUiThread {
            activity.binding.modelSpinner.isEnabled = true
            Log.e("MainActivity", "Failed to load models: $message")
            Toast.makeText(activity, "Failed to load models: $message", Toast.LENGTH_SHORT).show()
        }
    }
}
