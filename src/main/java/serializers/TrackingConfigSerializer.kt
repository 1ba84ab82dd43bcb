/*
 * Serializes TrackingConfig by hand as a four-element structure: two flags, a set of strings and a
 * ScreenNameTrackingConfig, in descriptor order. On reading, missing elements keep defaults, and
 * the string set is turned back into the Class objects that the TrackingConfig constructor takes.
 */
package serializers

import app.ScreenNameTrackingConfig
import app.TrackingConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/** Writes TrackingConfig's flags, opted-out activity names and screen-name config; classes are read back by name. */
internal object TrackingConfigSerializer : KSerializer<TrackingConfig> {
    private val namesSerializer = SetSerializer(String.serializer())

    /**
     * serialize and deserialize address the elements by these indices 0 to 3. Reordering the
     * elements here without changing both methods mixes up the fields.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("TrackingConfig") {
        element("isCarrierTrackingEnabled", Boolean.serializer().descriptor)
        element("isDeviceAttributeTrackingEnabled", Boolean.serializer().descriptor)
        element("optedOutActivityNames", namesSerializer.descriptor)
        element("screenNameTrackingConfig", ScreenNameTrackingConfig.serializer().descriptor)
    }

    override fun serialize(encoder: Encoder, value: TrackingConfig) {
        encoder.encodeStructure(descriptor) {
            encodeBooleanElement(descriptor, 0, value.isCarrierTrackingEnabled)
            encodeBooleanElement(descriptor, 1, value.isDeviceAttributeTrackingEnabled)
            encodeSerializableElement(descriptor, 2, namesSerializer, value.optedOutActivityNames)
            encodeSerializableElement(descriptor, 3, ScreenNameTrackingConfig.serializer(), value.screenNameTrackingConfig)
        }
    }

    override fun deserialize(decoder: Decoder): TrackingConfig = decoder.decodeStructure(descriptor) {
        // Elements absent from the input keep these values: both flags true, no opted-out names
        // and the default screen-name config.
        var carrier = true
        var deviceAttributes = true
        var names = emptySet<String>()
        var screenNames = ScreenNameTrackingConfig.createDefault()
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                0 -> carrier = decodeBooleanElement(descriptor, 0)
                1 -> deviceAttributes = decodeBooleanElement(descriptor, 1)
                2 -> names = decodeSerializableElement(descriptor, 2, namesSerializer)
                3 -> screenNames = decodeSerializableElement(descriptor, 3, ScreenNameTrackingConfig.serializer())
                // Any index outside 0 to 3 fails with an IllegalStateException.
                CompositeDecoder.DECODE_DONE -> break
                else -> error("Unexpected index $index")
            }
        }
        // Names that Class.forName cannot load are dropped without error. For example, a stored
        // set {a.Main, a.Gone} where a.Gone does not exist yields only the class of a.Main.
        val classes = names.mapNotNull { runCatching { Class.forName(it) }.getOrNull() }.toSet()
        TrackingConfig(carrier, deviceAttributes, classes, screenNames)
    }
}
