package backend

import cct.PayloadEncoder
import com.google.firebase.encoders.DataEncoder

/** The CCT upload settings: read timeout (ms) and the payload encoder. */
class TransportConfig(@JvmField val readTimeout: Int, @JvmField val encoder: DataEncoder = PayloadEncoder)
