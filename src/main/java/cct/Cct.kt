package cct

import com.google.firebase.encoders.DataEncoder
import com.google.firebase.encoders.EncodingException
import java.io.Reader
import java.io.StringWriter
import java.io.Writer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** The body of an upload: one log request per map. */
class EventPayload(@JvmField val logRequests: List<Map<String, Any?>>)

/** Writes an EventPayload as {"logRequest": [...]} JSON. */
object PayloadEncoder : DataEncoder {
    override fun encode(obj: Any, writer: Writer) {
        val payload = obj as? EventPayload ?: throw EncodingException("Not an EventPayload: $obj")
        writer.write(JSONObject().put("logRequest", JSONArray(payload.logRequests.map { JSONObject(it) })).toString())
        writer.flush()
    }

    override fun encode(obj: Any): String = StringWriter().also { encode(obj, it) }.toString()
}

class ParsedResponse(@JvmField val nextRequestMillis: Long)

object ResponseParser {
    /** Reads the wait before the next request ("nextRequestWaitMillis") from a CCT JSON response. */
    @JvmStatic
    fun parse(reader: Reader): ParsedResponse = try {
        ParsedResponse(JSONObject(reader.readText()).optLong("nextRequestWaitMillis", 0))
    } catch (e: JSONException) {
        throw java.io.IOException(e)
    }
}
