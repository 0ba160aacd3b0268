/*
 * Keeps each loaded model list in BotFragment.aiModels, replacing the previous one.
 */
package com.ralvanix.seeai.fragments

import com.ralvanix.seeai.models.AIModel
import com.ralvanix.seeai.models.ModelLoadListener

class BotModelLoadListener: ModelLoadListener{
    override fun onModelsLoaded(models: List<AIModel>) {
        BotFragment.aiModels = models
    }

    override fun onError(message: String) {

    }

}
