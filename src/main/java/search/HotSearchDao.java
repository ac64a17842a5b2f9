package search;

/**
 * DAO of the SearchHistoryItem table. Its writes go through HotSearchDaoImpl's adapters.
 */
public interface HotSearchDao {
}
