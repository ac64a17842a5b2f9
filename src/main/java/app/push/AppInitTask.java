/*
 * Runs the notification service task against the app instance whenever this Runnable is executed.
 */
package app.push;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import offlinepush.NotificationServiceTask;

public class AppInitTask implements Runnable{

    @Override
    public void run() {
        new NotificationServiceTask(LightHouseApp.instance).execute();
    }
}
