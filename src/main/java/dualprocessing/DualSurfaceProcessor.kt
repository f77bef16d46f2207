package dualprocessing

import java.util.concurrent.Executor

/** A surface processor that renders two inputs. */
class DualSurfaceProcessor(executor: Executor) : processing.SurfaceProcessor(executor)
