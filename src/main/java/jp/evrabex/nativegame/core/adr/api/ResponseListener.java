package jp.evrabex.nativegame.core.adr.api;

import jp.evrabex.nativegame.core.adr.api.response.JsonResponse;

/**
 * Receives the outcome of an ApiRequest on its worker thread: the parsed response, or an error text.
 */
public interface ResponseListener {
    void onResponse(JsonResponse response);

    void onError(String message);
}
