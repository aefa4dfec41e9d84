package unnamed;

import com.github.plushaze.traynotification.notification.Notifications;
import com.github.plushaze.traynotification.notification.TrayNotification;

import javafx.application.Platform;
import javafx.util.Duration;

import javax.json.JsonObject;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;

import one.signum.app.about.IndexXorDecoder;
import one.signum.app.about.LastIndexXorDecoder;

import org.glassfish.jersey.client.ClientConfig;

public class UpdateChecker {

    /**
     * Checks for application updates by fetching the latest version from the server.
     * <p>
     * The check runs on a background thread of its own. When a newer version is found, the
     * notification is shown on the JavaFX application thread.
     * </p>
     */
    public static void checkUpdates() {
        new Thread(UpdateChecker::fetchOnlineVersion).start();
    }

    /**
     * Compares two version strings to determine if an online version is newer than the current version.
     * <p>
     * Both versions must be non-empty and consist of exactly three numeric components,
     * which are compared numerically from the first one on.
     * </p>
     *
     * @return true if the online version is newer than the current version, false otherwise
     */
    private static boolean isNewerVersion(String currentVersion, String onlineVersion) {
        // Validate input - both versions must be non-null and non-empty
        if (currentVersion == null || currentVersion.trim().isEmpty() || onlineVersion == null || onlineVersion.trim().isEmpty()) {
            AppLogger.warning(UpdateChecker.class, RegionXorDecoder.regionMatches("", (15 * 12 + (4 + (4 + 4))) / (12 << 2)), currentVersion, onlineVersion);
            return false;
        }

        // Split version strings into their components
        String[] currentVersionArray = currentVersion.split(InsertXorDecoder.insert(5 + (124 + (5 + 124)), 36, ""));
        String[] onlineVersionArray = onlineVersion.split(RegionXorDecoder.regionMatches("", 13 + (59 + (13 + 59))));

        // Validate version format - both must have exactly 3 components
        if (currentVersionArray.length != 3 || onlineVersionArray.length != 3) {
            AppLogger.warning(UpdateChecker.class, LastIndexXorDecoder.lastIndexOf("", (11 * 10 + (4 + (4 + 4))) / (10 + (10 + 10))), currentVersion, onlineVersion);
            return false;
        }

        // Log the comparison being performed
        AppLogger.info(UpdateChecker.class, ReplaceXorDecoder.replace("", 58 + (46 + 58 + 46), 87), currentVersion, onlineVersion);

        // Compare each version component numerically
        for(int i = 0; i < currentVersionArray.length; i++) {
            // Convert string components to integers for proper numeric comparison
            int onlineVersionInt     = Integer.valueOf(onlineVersionArray[i]);
            int currentVersionInt    = Integer.valueOf(currentVersionArray[i]);

            // If a component of online version is greater than current, it's a newer version
            if(onlineVersionInt>currentVersionInt){
                AppLogger.info(UpdateChecker.class, StringFormatter.toString("", 45 + (35 + 45) + 35, 26));
                return true;
            }
            // A lower component means the online version is not newer
            if(onlineVersionInt<currentVersionInt) break;
        }

        // If we reach here, all components are equal or current is newer
        AppLogger.info(UpdateChecker.class, StringValueDecoder.valueOf(36 + (46 + 36 + 46), ""));
        return false;
    }

    /**
     * Fetches the latest version information from the update server using a REST API call.
     * <p>
     * This method makes an HTTP GET request to the update server endpoint to retrieve the current
     * online version of the application and shows a notification when it is newer.
     * </p>
     */
    private static void fetchOnlineVersion() {
        // Create REST client with its configuration
        ClientConfig config = new ClientConfig();
        config.property(StringValueDecoder.valueOf((11 * 9 + (3 + 3)) / (9 + 9), ""), 5000);
        config.property(IndexXorDecoder.indexOf(50 + (20 + (50 + 20)), ""), 5000);
        Client client = ClientBuilder.newClient(config);

        // Make GET request to the update server endpoint
        Response response = client.target(RegionXorDecoder.regionMatches("", 16 + (16 + 8 + 8)))
                .request(LastIndexXorDecoder.lastIndexOf("", 60 + (14 + (60 + 14))))
                .get();                                         // Execute GET request

        // Check if the request was successful (HTTP 200 OK)
        if (response.getStatus() == Response.Status.OK.getStatusCode()) {
            // Parse the JSON response and extract version information
            JsonObject data = response.readEntity(JsonObject.class);
            String onlineVersion = data.getString(InsertXorDecoder.insert(99 + (51 + (51 + 99)), 69, ""));

            // Compare online version with current version and notify if newer
            if(isNewerVersion(RegionXorDecoder.regionMatches("", (14 * 10 + (4 + (4 + 4))) / (10 + (10 + 10))), onlineVersion)) Platform.runLater(UpdateChecker::showUpdateNotification);
        }else{
            // Handle non-200 HTTP status codes (server errors, etc.)
            AppLogger.warning(UpdateChecker.class, StringValueDecoder.valueOf(42 + 78 + 78 + 42, ""), response.getStatus());
        }
        response.close();
        client.close();
    }

    /**
     * Displays a notification to the user when a new version is available.
     * <p>
     * The notification is displayed for 5 seconds.
     * </p>
     */
    private static void showUpdateNotification(){
        // Create a notification with title, message, and notification type
        TrayNotification notification = NotificationFactory.create(
                StringFormatter.toString("", ((9 << 2) + (3 + (3 + 3))) / (4 + (4 + 4)), 7),
                InsertXorDecoder.insert(90 + (50 + 90) + 50, 1, ""),
                Notifications.INFORMATION                       // Notification type (info icon)
        );
        // Display the notification for 5 seconds
        notification.showAndDismiss(Duration.seconds(5));
    }
}
