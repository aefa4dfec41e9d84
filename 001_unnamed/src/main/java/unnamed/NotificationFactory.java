package unnamed;

import com.github.plushaze.traynotification.notification.Notifications;
import com.github.plushaze.traynotification.notification.TrayNotification;

public class NotificationFactory {

    /**
     * Creates a configured TrayNotification instance for displaying system tray notifications.
     * <p>
     * This utility method sets all the necessary notification properties
     * (title, message, and notification type) in a single call.
     * </p>
     *
     * @param title the title text to be displayed in the notification header
     * @param message the detailed message content to be shown in the notification body
     * @param notificationType the type of notification (e.g., INFORMATION, WARNING, ERROR)
     * @return a fully configured TrayNotification instance ready to be displayed
     */
    public static TrayNotification create(String title, String message, Notifications notificationType){
        // Create a new TrayNotification instance
        TrayNotification notification = new TrayNotification();

        // Set the notification title (displayed in the notification header)
        notification.setTitle(title);

        // Set the notification message (displayed in the notification body)
        notification.setMessage(message);

        // Set the notification type (determines the icon displayed)
        notification.setNotification(notificationType);

        // Return the fully configured notification
        return notification;
    }
}
