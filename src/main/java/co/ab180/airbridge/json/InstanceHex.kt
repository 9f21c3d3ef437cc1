/*
 * Renders an object's hash code as unsigned lowercase hexadecimal text.
 */
package co.ab180.airbridge.json

fun Any.instanceToHex(): String = Integer.toHexString(hashCode())
