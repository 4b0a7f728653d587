package models

/**
 * The request FortClient sends, serialised by Gson.
 */
class SdkRequest(val requestMap: Map<String, Any?>)
