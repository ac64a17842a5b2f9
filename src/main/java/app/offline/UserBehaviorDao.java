/*
 * Looks up stored user behaviors by name and writes them back as an insert or an update.
 */
package app.offline;

/**
 * DAO of the user_behavior table.
 */
public interface UserBehaviorDao {
    UserBehaviorItem findBehavior(String behaviorName);

    UserBehaviorItem findBehavior(String behaviorName, int first);

    void insertOrUpdate(UserBehaviorItem behavior);
}
