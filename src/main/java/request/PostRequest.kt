package request

/** A page of the web process: opened by posting [parameters] (a form) to [url]. */
class PostRequest(val url: String, val parameters: Map<String, String>)
