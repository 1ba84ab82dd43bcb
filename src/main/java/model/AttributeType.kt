/*
 * Declares attribute kinds for model.Attribute; DEVICE is the only one.
 */
package model

enum class AttributeType {
    DEVICE
}
