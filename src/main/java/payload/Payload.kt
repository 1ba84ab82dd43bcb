package payload

/**
 * The display payload of an in-app campaign (type only).
 */
class Payload
