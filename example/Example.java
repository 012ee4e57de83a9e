import com.alrofen.log4j2.message.CustomJsonMessageImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runnable example: a plain message, an error with an exception and one structured message.
 */
public class Example {
    private static final Logger log = LoggerFactory.getLogger(Example.class);

    public static void main(String[] args) {
        log.info("Service started");
        log.error("Payment failed", new IllegalStateException("card declined"));
        // Level names other than lowercase debug, warn and error log at INFO; other arguments
        // become JSON fields.
        new CustomJsonMessageImpl().logJsonMessage("warn", "ORD-42", "Order delayed", "Stock is low", "Reorder stock", "sku 123");
    }
}
