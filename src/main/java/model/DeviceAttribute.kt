/*
 * A device attribute name and value; either may be null.
 */
package model

class DeviceAttribute(val name: String?, val value: String?) {
    override fun toString(): String = "DeviceAttribute(name=$name, value=$value)"
}
