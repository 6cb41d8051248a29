package rs.lib.mp.task

import rs.lib.mp.event.RsEvent

/**
 * A task's progress or finish; [units] of [totalUnits] are done.
 */
class TaskEvent(type: String, val task: Task, val units: Long = 0, val totalUnits: Long = 0) : RsEvent(type)
