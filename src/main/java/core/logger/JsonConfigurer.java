/*
 * Configures the shared JSON serializer used for log data so that properties with default values
 * are still written and unknown keys are ignored when decoding. invoke adapts this to Kotlin's
 * one-argument function shape and returns Unit.
 */
package core.logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import kotlinx.serialization.json.JsonBuilder;

final class JsonConfigurer extends Lambda implements Function1 {

    public static final JsonConfigurer INSTANCE = new JsonConfigurer();

    JsonConfigurer() {
        super(1);
    }

    public final void configure(JsonBuilder builder) {
        builder.setEncodeDefaults(true);
        builder.setIgnoreUnknownKeys(true);
    }

    @Override
    public Object invoke(Object obj) {
        configure((JsonBuilder) obj);
        return Unit.INSTANCE;
    }
}
