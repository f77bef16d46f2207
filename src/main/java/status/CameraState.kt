package status

/** A camera's state; a higher [level] is the more serious error. */
abstract class CameraState(@JvmField val level: Int)

class IdleState private constructor() : CameraState(0) {
    companion object {
        @JvmField val INSTANCE = IdleState()
    }
}

class ActiveState : CameraState(0)

class ClosedState : CameraState(0)

class ErrorState(level: Int) : CameraState(level)
