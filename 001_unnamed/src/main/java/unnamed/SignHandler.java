/*
 * Runs a local HTTP handler that signs JSON documents with a PKCS#12 key the user picks and
 * confirms in JavaFX dialogs. handle filters requests by remote host, sets response headers and
 * branches on HTTP method and target. For a signing request it parses the JSON body, hands a
 * SigningTask to the JavaFX thread and polls it until the task sets finished or error. On success
 * SigningService signs the JSON with the chosen signer, and the handler closes the static token
 * the task opened before writing the result.
 */
package unnamed;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs12SignatureToken;
import eu.europa.esig.dss.token.SignatureTokenConnection;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import one.signum.app.about.AboutViewException;
import one.signum.app.about.IndexXorDecoder;
import one.signum.app.about.LastIndexXorDecoder;

import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.http.MimeTypes;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * Jetty handler whose one entry point is handle; all responses are written from the request
 * thread, while user interaction runs on the JavaFX thread.
 */
public class SignHandler extends AbstractHandler {

    /**
     * Set once in the static initializer and exposed through getLogger so SigningTask can log key
     * names.
     */
    private static Logger logger;

    /**
     * Writes a 403 response for disallowed hosts, an empty 200 response for one method, a JSON
     * status object for another, and a signed JSON document or a 4xx/5xx text message for the
     * signing route.
     */
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // sólo se atienden peticiones de los hosts permitidos
        String clientIP = request.getRemoteHost();
        // Two accepted host values are checked in turn, so a request is refused only if its remote
        // host matches neither.
        if (!clientIP.equals(IndexXorDecoder.indexOf(72 / 33, ""))) {

            if (!clientIP.equals(StringFormatter.toString("", 34 / 21, 104))) {

                logger.log(Level.WARNING, StringValueDecoder.valueOf(266, ""), request.getRemoteHost());

                // The status and content type must be set before getWriter is called, or the
                // charset would not apply to the body.
                response.setStatus(HttpServletResponse.SC_FORBIDDEN);
                response.setCharacterEncoding(StandardCharsets.UTF_8.name());
                response.setContentType(MimeTypes.Type.TEXT_PLAIN_UTF_8.asString());
                try (PrintWriter out = response.getWriter()) {
                    out.write(StringFormatter.toString("", 124, 88));
                }
                return;
            }
        }

        logger.log(Level.INFO, StringValueDecoder.valueOf(4, ""), new Object[]{request.getMethod(), target});

        // These headers are added to every response that passes the host check, including the
        // empty and error ones below.
        response.setHeader(StringValueDecoder.valueOf(328, ""), "");
        response.setHeader(RegionXorDecoder.regionMatches("", 140 / 24), StringFormatter.toString("", 50 / 22, 69));

        response.setHeader(StringValueDecoder.valueOf(45 / 18, ""), ReplaceXorDecoder.replace("", 92, 72));

        // This method gets an empty 200 response and returns before any other branch is checked.
        if (request.getMethod().equals(StringEndsHelper.endsWith(150, 89, ""))) {
            response.setStatus(HttpServletResponse.SC_OK);
            response.getWriter().close();
            return;
        }

        // The empty target is accepted as well as the decoded path, so a request to the root gets
        // the same JSON reply.
        if (request.getMethod().equals(StringFormatter.toString("", 56 / 32, 89)) && (target.equals("") || target.equals(InsertXorDecoder.insert(52 / 16, 22, "")))) {
            response.setCharacterEncoding(StandardCharsets.UTF_8.name());
            response.setContentType(MimeTypes.Type.APPLICATION_JSON_UTF_8.asString());
            final JsonObjectBuilder outcome = Json.createObjectBuilder();
            // The reply is a JSON object with exactly two string fields, both taken from the
            // helper calls.
            outcome.add(StringFormatter.toString("", 154, 12), StringEndsHelper.endsWith(136 / 26, 79, ""));
            outcome.add(StringFormatter.toString("", 73 / 12, 26), StringFormatter.toString("", 53 / 12, 7));

            response.setStatus(HttpServletResponse.SC_OK);

            final PrintWriter out = response.getWriter();
            out.write(outcome.build().toString());
            out.close();
        }

        // Only this method and target combination reaches signing; a request that matches none of
        // the branches gets no body written.
        if (request.getMethod().equals(IndexXorDecoder.indexOf(68, "")) && target.equals(LastIndexXorDecoder.lastIndexOf("", 169 / 68))) {
            // startsWith rather than equals lets a content type with parameters, such as a charset
            // suffix, still pass.
            if (request.getContentType() != null
                    && request.getContentType().startsWith(MimeTypes.Type.APPLICATION_JSON.asString())) {
                String body = IOUtils.toString(request.getInputStream(), StandardCharsets.UTF_8);
                if (body != null && !body.isEmpty()) {
                    JsonObject json;
                    try {
                        // Any parse failure becomes a 400 whose text ends with the parser's
                        // exception message.
                        json = JsonUtils.toJSON(body);
                    } catch (Exception ex) {
                        respondWithWarning(request, response, HttpServletResponse.SC_BAD_REQUEST, StringValueDecoder.valueOf(84, "") + ex.getMessage());
                        return;
                    }

                    // la tarea corre en el hilo de JavaFX; se espera hasta que termine o falle
                    SigningTask signingTask = new SigningTask(json);
                    // Dialogs must be shown on the JavaFX application thread, so the task is
                    // queued there and this request thread only waits.
                    Platform.runLater(signingTask.task);
                    // Each exit path in the task sets error or finished, so the loop ends once the
                    // task has run; it checks about once per second.
                    while (!signingTask.finished && signingTask.error == null) {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException ex) {
                            logger.log(Level.SEVERE, LastIndexXorDecoder.lastIndexOf("", 224), ex);
                            // Restoring the interrupt flag and recording the exception as error
                            // ends the loop and sends a 500.
                            Thread.currentThread().interrupt();
                            signingTask.error = ex;
                        }
                        logger.fine(InsertXorDecoder.insert(260, 59, ""));
                    }

                    if (signingTask.error != null) {
                        // The client receives the same text that is logged, so the task's
                        // exception message becomes visible in the 500 body.
                        String message = ReplaceXorDecoder.replace("", 58, 82) + signingTask.error.getMessage();
                        logger.log(Level.SEVERE, message, signingTask.error);
                        respondWithError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
                        return;
                    }

                    SigningService signer = new SigningService(signingTask.signerInfo);
                    JsonObject signed = signer.sign(json);
                    // The token is a static field set by the task, so it is closed here only after
                    // signing has used the selected key.
                    SigningTask.token.close();

                    response.setStatus(HttpServletResponse.SC_OK);
                    PrintWriter out = response.getWriter();
                    out.write(signed.toString());
                    out.close();
                    return;
                }
                // A JSON content type with an empty body gets a 400.
                respondWithWarning(request, response, HttpServletResponse.SC_BAD_REQUEST, RegionXorDecoder.regionMatches("", 96));
                return;
            }
            // A missing content type is concatenated as the text null in the 400 message.
            respondWithWarning(request, response, HttpServletResponse.SC_BAD_REQUEST, StringValueDecoder.valueOf(150 / 27, "")
                    + request.getContentType()
                    + IndexXorDecoder.indexOf(328, ""));
        }
    }

    /**
     * Logs at WARNING and writes the message as plain UTF-8 text; the request parameter is not
     * read.
     */
    private void respondWithWarning(HttpServletRequest request, HttpServletResponse response, int statusCode, String message) throws IOException {
        logger.warning(message);

        response.setStatus(statusCode);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType(MimeTypes.Type.TEXT_PLAIN_UTF_8.asString());
        try (PrintWriter out = response.getWriter()) {
            out.write(message);
        }
    }

    /**
     * Same as respondWithWarning but logs at SEVERE, used for failures of the signing task.
     */
    private void respondWithError(HttpServletRequest request, HttpServletResponse response, int statusCode, String message) throws IOException {
        logger.severe(message);

        response.setStatus(statusCode);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType(MimeTypes.Type.TEXT_PLAIN_UTF_8.asString());
        try (PrintWriter out = response.getWriter()) {
            out.write(message);
        }
    }

    static {
        try {
            logger = Logger.getLogger(SignHandler.class.getName());
        } catch (AboutViewException ex) {
        }
    }

    /**
     * Lets the nested task log through the handler's logger.
     */
    public static Logger getLogger() {
        return logger;
    }

    /**
     * Carries one signing request's JSON and the results of its dialogs between the JavaFX thread
     * and the waiting request thread.
     */
    public static class SigningTask {
        /**
         * Static, so a single token is shared by all tasks and the last one opened is the one the
         * handler closes.
         */
        public static SignatureTokenConnection token;
        public JsonObject json;
        public boolean finished = false;
        public SignerInfo signerInfo = null;
        public Exception error = null;
        /**
         * Catches any exception from promptForKey, including ones outside its own try block, and
         * stores it so the polling loop stops.
         */
        public Runnable task = () -> {
            try {
                promptForKey();
            } catch (Exception ex) {
                error = ex;
            }
        };

        public SigningTask(JsonObject json) {
            this.json = json;
        }

        /**
         * Asks for PIN and keystore path, opens the keystore, requires exactly one signing key,
         * asks for confirmation, and may ask for a signature position on a PDF page.
         */
        private void promptForKey() {
            // An empty Optional, such as when the dialog is closed, ends the task with an error.
            final Optional<String> password = DialogFactory.createPinDialog().showAndWait();
            if (!password.isPresent()) {
                error = new IllegalStateException(LastIndexXorDecoder.lastIndexOf("", 50 / 28));
                return;
            }

            // The limit of 2 splits only at the first separator, so the first part is the PIN and
            // everything after it, separators included, is the path.
            final String[] pinAndPath = password.get().split(RegionXorDecoder.regionMatches("", 220), 2);

            if (pinAndPath.length != 2) {
                error = new IllegalStateException(StringFormatter.toString("", 192 / 88, 58));
                return;
            }


            try {
                // A wrong PIN or an unreadable file throws here and is stored as error by the
                // catch below.
                token = new Pkcs12SignatureToken(pinAndPath[0], pinAndPath[1]);
                StringBuilder signerNames = new StringBuilder();
                signerNames.append(RegionXorDecoder.regionMatches("", 118));

                // sólo claves con uso de firma digital y no repudio
                final List<DSSPrivateKeyEntry> signingKeys = token.getKeys().stream().filter(SigningTask::hasSigningUsage).peek((DSSPrivateKeyEntry keyEntry) -> {
                    // Each key that passes the filter also has its subject name appended for the
                    // info log line below.
                    appendKeyName(signerNames, keyEntry);
                }).collect(Collectors.toList());

                SignHandler.getLogger().info(signerNames.toString());

                // Zero keys and more than one key are both refused, so a keystore with two signing
                // certificates cannot be used.
                if (signingKeys.isEmpty()) {
                    error = new IllegalStateException(StringValueDecoder.valueOf(94, ""));
                    return;
                } else if (signingKeys.size() > 1) {
                    error = new IllegalStateException(RegionXorDecoder.regionMatches("", 118));
                    return;
                }

                final DSSPrivateKeyEntry entry = signingKeys.get(0);
                signerInfo = new SignerInfo(entry);
            } catch (Exception ex) {
                error = ex;
                return;
            }

            String confirmationMessage = ReplaceXorDecoder.replace("", 242, 111);
            final Optional<ButtonType> confirmationResult = DialogFactory.createConfirmationAlertTextArea(confirmationMessage, signerInfo.getSigner().getCertificate().getSubjectDN().getName()).showAndWait();
            // Only the OK button proceeds; any other button or a closed dialog cancels.
            if (!confirmationResult.isPresent() || confirmationResult.get() != ButtonType.OK) {
                error = new IllegalStateException(LastIndexXorDecoder.lastIndexOf("", 186));
                return;
            }


            // Placement is asked for only when one JSON field starts with a given prefix and
            // another key is present; otherwise signerInfo keeps no page or position.
            if (json.getString(LastIndexXorDecoder.lastIndexOf("", 236)).startsWith(IndexXorDecoder.indexOf(33 / 12, ""))
                    && json.containsKey(StringEndsHelper.endsWith(96, 59, ""))) {

                final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

                final Stage placementStage = new Stage();
                final PdfPageView pageView = new PdfPageView();
                final PdfPagePresenter pagePresenter = pageView.getRealPresenter();

                // The PDF to preview is read from the JSON as Base64 and passed to the presenter
                // before the view is shown.
                final byte[] pdfBytes = Base64.getDecoder().decode(json.getString(StringValueDecoder.valueOf(174, "")));
                pagePresenter.initialize(pdfBytes);

                final Scene scene = new Scene(pageView.getView());
                placementStage.setTitle(StringValueDecoder.valueOf(198, ""));
                placementStage.setScene(scene);
                placementStage.setResizable(false);

                // Example: a 1920 by 1080 screen gives height min(1200, 1080) - 100 = 980 and
                // width min(1200, 1536) = 1200.
                placementStage.setHeight(Double.min(1200, screenSize.getHeight()) - 100.00);
                placementStage.setWidth(Double.min(1200, screenSize.getWidth() * 0.8));

                placementStage.setAlwaysOnTop(true);
                placementStage.initModality(Modality.APPLICATION_MODAL);
                placementStage.centerOnScreen();
                // showAndWait blocks the task until the window closes, after which the presenter's
                // document is closed.
                placementStage.showAndWait();
                IOUtils.closeQuietly(pagePresenter.document);

                // Closing the window without accepting is treated as cancellation.
                if (!pagePresenter.getAceptarFlag()) {
                    // cancel the operation
                    error = new IllegalStateException(StringEndsHelper.endsWith(138, 18, ""));
                    return;
                }

                signerInfo.setPage(pagePresenter.getPaginaActual());

                // Click coordinates are halved before use, so a click at (300, 500) stores x 150
                // and y 250.
                signerInfo.setX(pagePresenter.getClickX() / 2.0);
                signerInfo.setY(pagePresenter.getClickY() / 2.0);
            }

            // Reached only when every step succeeded; this releases the polling loop with
            // signerInfo set.
            finished = true;
        }

        /**
         * Adds one formatted line with the certificate subject name.
         */
        private static void appendKeyName(StringBuilder sb, final DSSPrivateKeyEntry entry) {
            try {
                sb.append(String.format(StringValueDecoder.valueOf(276, ""), entry.getCertificate().getCertificate().getSubjectDN().getName()));
            } catch (AboutViewException ex) {
            }
        }

        /**
         * Requires both the first and second key usage flags of the certificate.
         */
        private static boolean hasSigningUsage(final DSSPrivateKeyEntry entry) {
            try {
                return entry.getCertificate().getCertificate().getKeyUsage()[0] && entry.getCertificate().getCertificate().getKeyUsage()[1];
            } catch (AboutViewException e) {
                return false;
            }
        }
    }

}
