package model

/**
 * A tracked attribute. Not the stored entity.Attribute row.
 */
class Attribute(val name: String, val value: Any, val attributeType: AttributeType)
