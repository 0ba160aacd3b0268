/*
 * Reports either the loaded list of AIModel entries or an error message.
 */
package com.ralvanix.seeai.models;

import java.util.List;

public interface ModelLoadListener {
    void onModelsLoaded(List<AIModel> modelList);
    void onError(String error);
}
