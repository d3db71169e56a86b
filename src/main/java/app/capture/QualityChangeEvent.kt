/*
 * Turns a quality-change record into an EventProto. The record holds a reason, the previous and
 * current quality levels, and the previous and current network statuses. toProto builds a
 * QualityLevels message and a NetworkStatuses message, nests both in a QualityChangeProto together
 * with the timestamp and the reason, and wraps the result in an EventProto whose event case is 12.
 * On every builder, c() is called right before each field write to the builder's b message, and
 * a() produces the finished message. Enum inputs are mapped by ordinal, and network statuses are
 * mapped by integer value.
 */
package app.capture

import com.solraren.android.sdk.EventProto
import com.solraren.android.sdk.NetworkStatus
import com.solraren.android.sdk.QualityChangeProto
import com.solraren.android.sdk.QualityChangeReason
import com.solraren.android.sdk.QualityLevel
import com.solraren.android.sdk.RecordingQuality

import kotlin.NoWhenBranchMatchedException

/**
 * Stores the values given at construction; the proto is rebuilt on every toProto or toString call.
 */
internal class QualityChangeEvent(
    timestamp: Long,
    private val changeReason: QualityChangeReason,
    private val previousQualityLevel: QualityLevel,
    private val currentQualityLevel: QualityLevel,
    private val previousNetworkStatus: Int,
    private val currentNetworkStatus: Int
) : BaseEvent() {

    /**
     * Stores the timestamp in the base event's field, which toProto then reads.
     */
    init {
        this.timestamp = timestamp
    }

    override fun toProto(): EventProto {
        val eventBuilder = EventProto.newBuilder()

        val qualityChangeBuilder = QualityChangeProto.newBuilder()
        qualityChangeBuilder.c()
        QualityChangeProto.setTimestamp(qualityChangeBuilder.b as QualityChangeProto, timestamp)
        // The mapping depends on the declaration order of QualityChangeReason: reordering its
        // constants changes the reason written. Any ordinal above 2 throws
        // NoWhenBranchMatchedException, which makes toProto fail.
        val reason = when (changeReason.ordinal) {
            0 -> QualityChangeProto.ChangeReason.REASON_CONFIG_APPLIED
            1 -> QualityChangeProto.ChangeReason.REASON_NETWORK_CHANGED
            2 -> QualityChangeProto.ChangeReason.REASON_CPU_USAGE_CHANGED
            else -> throw NoWhenBranchMatchedException()
        }
        qualityChangeBuilder.c()
        QualityChangeProto.setReasonValue(qualityChangeBuilder.b as QualityChangeProto, reason.number)

        val qualityLevelsBuilder = QualityChangeProto.QualityLevels.newBuilder()
        // Ordinals 0, 1 and 2 map to low, medium and high. Any other ordinal throws, just as it
        // does for the reason.
        val previousQuality = when (previousQualityLevel.ordinal) {
            0 -> RecordingQuality.RECORDING_QUALITY_LOW
            1 -> RecordingQuality.RECORDING_QUALITY_MEDIUM
            2 -> RecordingQuality.RECORDING_QUALITY_HIGH
            else -> throw NoWhenBranchMatchedException()
        }
        qualityLevelsBuilder.c()
        val previousLevels = qualityLevelsBuilder.b as QualityChangeProto.QualityLevels
        QualityChangeProto.QualityLevels.setPreviousValue(previousLevels, previousQuality.number)
        // The write for the previous level also ORs 1 into the message's bit field. The write for
        // the current level below leaves the bit field unchanged.
        QualityChangeProto.QualityLevels.setBitField(
            previousLevels,
            QualityChangeProto.QualityLevels.getBitField(previousLevels) or 1
        )
        val currentQuality = when (currentQualityLevel.ordinal) {
            0 -> RecordingQuality.RECORDING_QUALITY_LOW
            1 -> RecordingQuality.RECORDING_QUALITY_MEDIUM
            2 -> RecordingQuality.RECORDING_QUALITY_HIGH
            else -> throw NoWhenBranchMatchedException()
        }
        qualityLevelsBuilder.c()
        QualityChangeProto.QualityLevels.setCurrentValue(
            qualityLevelsBuilder.b as QualityChangeProto.QualityLevels,
            currentQuality.number
        )
        val qualityLevels = qualityLevelsBuilder.a() as QualityChangeProto.QualityLevels
        qualityChangeBuilder.c()
        QualityChangeProto.setQualityLevels(qualityChangeBuilder.b as QualityChangeProto, qualityLevels)

        val networkStatusesBuilder = QualityChangeProto.NetworkStatuses.newBuilder()
        // Unlike the enum mappings, this one never throws: -1 and 0 become offline, 1 becomes
        // Wi-Fi, and any other value, such as 2 or 7, becomes cellular.
        val previousStatus = when (previousNetworkStatus) {
            -1, 0 -> NetworkStatus.NETWORK_STATUS_OFFLINE
            1 -> NetworkStatus.NETWORK_STATUS_WIFI

            else -> NetworkStatus.NETWORK_STATUS_CELLULAR
        }
        networkStatusesBuilder.c()
        val previousStatuses = networkStatusesBuilder.b as QualityChangeProto.NetworkStatuses
        QualityChangeProto.NetworkStatuses.setPreviousValue(previousStatuses, previousStatus.number)
        // As with quality levels, only the write for the previous status ORs 1 into the bit field.
        QualityChangeProto.NetworkStatuses.setBitField(
            previousStatuses,
            QualityChangeProto.NetworkStatuses.getBitField(previousStatuses) or 1
        )
        val currentStatus = when (currentNetworkStatus) {
            -1, 0 -> NetworkStatus.NETWORK_STATUS_OFFLINE
            1 -> NetworkStatus.NETWORK_STATUS_WIFI

            else -> NetworkStatus.NETWORK_STATUS_CELLULAR
        }
        networkStatusesBuilder.c()
        QualityChangeProto.NetworkStatuses.setCurrentValue(
            networkStatusesBuilder.b as QualityChangeProto.NetworkStatuses,
            currentStatus.number
        )
        val networkStatuses = networkStatusesBuilder.a() as QualityChangeProto.NetworkStatuses
        qualityChangeBuilder.c()
        QualityChangeProto.setNetworkStatuses(qualityChangeBuilder.b as QualityChangeProto, networkStatuses)

        val qualityChange = qualityChangeBuilder.a() as QualityChangeProto
        eventBuilder.c()
        val event = eventBuilder.b as EventProto
        EventProto.setQualityChange(event, qualityChange)
        EventProto.setEventCase(event, 12)
        return eventBuilder.a() as EventProto
    }

    /**
     * Builds a new proto each time it is called, so an out-of-range ordinal makes toString throw
     * as well.
     */
    override fun toString() = toProto().toString()
}
