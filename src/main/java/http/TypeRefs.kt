/*
 * Builds the request layer's TypeRef for the given class, a new one per call.
 */
package http

import app.network.TypeRef

fun <T> typeRefOf(cls: Class<T>): TypeRef<T> = TypeRef(cls)
