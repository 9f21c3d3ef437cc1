package co.ab180.airbridge.pipeline

class RetryBackoff {
    private val thresholdMillis = 100L
    private val intervals = listOf(1, 2, 3, 5, 8, 13, 21, 32)

    private var index = 0

    fun current() : Int {
        intervals.getOrNull(index)?.let {
            return it
        }
        index = 0
        return intervals[0]
    }

    // A duration above the threshold steps back in the list, otherwise it steps forward.
    fun adjust(duration: Long) {
        if (duration > thresholdMillis) {
            // Never steps back below index 1. Once it has left index 0, the shortest interval is 2
            // until reset().
            if (index > 1) {
                index --
            }
        } else if (index < intervals.size - 1) {
            index ++
        }
    }

    fun reset() {
        index = 0
    }
}
