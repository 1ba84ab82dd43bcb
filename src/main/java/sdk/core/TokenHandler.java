/*
 * Reads the stored push token of one type on the instance's task thread. When a token is present,
 * it records a PUSH_TOKEN_UPDATED event carrying the type name and the token through the core
 * repository.
 */
package sdk.core;

import android.content.Context;

import core.logger.Logger;

import model.SdkInstance;
import model.TokenType;

import org.json.JSONObject;

import repository.CoreRepository;

/**
 * Processes the stored push token of a type: it is queued as a data point for the next sync.
 */
public final class TokenHandler {

    private final String tag = "Core_TokenHandler";

    private final SdkInstance sdkInstance;

    public TokenHandler(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    public final void processToken(Context context, TokenType tokenType) {
        // All work runs on the task thread, so the caller returns at once and never sees its
        // errors.
        sdkInstance.getTaskHandler().execute(() -> {
            try {
                CoreRepository repository = InstanceComponentCache.INSTANCE.getCoreRepository(context, sdkInstance);
                // The token is looked up by the enum constant's name, and the same name goes into
                // the event's type field.
                String token = repository.getPushToken(tokenType.name());
                if (token == null) {
                    Logger.log$default(sdkInstance.logger, 0, null, null, () -> tag + " processToken() : no " + tokenType + " token stored", 7, null);
                    return;
                }
                repository.addEvent("PUSH_TOKEN_UPDATED", new JSONObject().put("type", tokenType.name()).put("token", token));
            } catch (Throwable throwable) {
                Logger.log$default(sdkInstance.logger, 1, throwable, null, () -> tag + " processToken() : ", 4, null);
            }
        });
    }
}
