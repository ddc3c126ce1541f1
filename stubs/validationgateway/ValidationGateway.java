// Stand-in for the card issuer's validation gateway (Emirates NFC): a small HTTP server on loopback
// (okhttp's MockWebServer) that checks the card data the app sends and answers with a validation
// response computed from it.
package validationgateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The validation gateway stand-in. A request is JSON with the card's id ("tagId") and the data the
 * card answered ("cardData"), both hex; the answer is a ValidationGatewayResponse XML: a success
 * status with the card's serial number and its data, or a failure status when the request holds
 * no card data. Start it with {@code new ValidationGateway().start(port)} (the port of the app's
 * validationGatewayUrl) and stop it with {@link #shutdown()}.
 */
public class ValidationGateway {
    private final MockWebServer server = new MockWebServer();

    public ValidationGateway() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeader("Content-Type", "application/xml")
                        .setBody(answer(request.getBody().readUtf8()));
            }
        });
    }

    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("localhost"), port);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private static String answer(String body) {
        JSONObject request;
        try {
            request = new JSONObject(body);
        } catch (JSONException e) {
            request = new JSONObject();
        }
        String tagId = request.optString("tagId");
        String cardData = request.optString("cardData");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<ValidationGatewayResponse xmlns=\"http://www.emiratesid.ae/toolkit\"><Message><Header>")
                .append("<Service>ReadPublicDataNfc</Service><Action>VerifyPublicData</Action>")
                .append("<RequestID>").append(UUID.randomUUID()).append("</RequestID>");
        // Only hex goes into the answer, so what a request holds cannot break the XML.
        if (tagId.matches("([0-9A-Fa-f]{2})+")) {
            xml.append("<CardSerialNumber>").append(tagId.toUpperCase().replaceAll("(..)(?!$)", "$1 ")).append("</CardSerialNumber>");
        }
        xml.append("<Timestamp>").append(LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS)).append("</Timestamp></Header><Body>");
        if (cardData.matches("([0-9A-Fa-f]{2})+")) {
            xml.append("<ResponseStatus>Success</ResponseStatus><CardData>").append(cardData.toUpperCase()).append("</CardData>");
        } else {
            xml.append("<ResponseStatus>Failure</ResponseStatus><ErrorDescription>The request holds no card data</ErrorDescription>");
        }
        return xml.append("</Body></Message></ValidationGatewayResponse>\n").toString();
    }
}
