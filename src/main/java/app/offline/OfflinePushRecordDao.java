package app.offline;

/**
 * DAO of the offline_push_record table.
 */
public interface OfflinePushRecordDao {
    OfflinePushRecordItem findByTypeAndTime(int type, long timestamp);
}
