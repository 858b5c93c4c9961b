/*
 * Immutable value holding a required payload, a priority and optional product data, compared and
 * hashed field by field; its string form also prints code and eventContext as fixed null values.
 */
package app.event;

public final class Event {
    public final Object payload;
    public final ProductData productData;
    public final Priority priority;

    public Event(Object obj, Priority priority, ProductData productData) {
        if (obj != null) {
            this.payload = obj;
            this.priority = priority;
            this.productData = productData;
            return;
        }
        // Only the payload is checked for null; priority and productData are stored as given.
        throw new NullPointerException("Null payload");
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Event) {
            Event event = (Event) obj;
            if (this.payload.equals(event.payload) && this.priority.equals(event.priority)) {
                ProductData productData = event.productData;
                ProductData productData2 = this.productData;
                // productData may be null, so two events match here only when both are null or the
                // stored object equals the other one.
                if (productData2 == null ? productData == null : productData2.equals(productData)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final int hashCode() {
        // 0xd5009d89 is the hash seed left by the absent event code
        int hashCode = (((this.payload.hashCode() ^ 0xd5009d89) * 1000003) ^ this.priority.hashCode()) * 1000003;
        ProductData productData = this.productData;
        // A null productData contributes 0 to the hash, matching the null handling in equals.
        return (hashCode ^ (productData == null ? 0 : productData.hashCode())) * 1000003;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Event{code=null, payload=");
        sb.append(this.payload);
        sb.append(", priority=");
        sb.append(this.priority);
        sb.append(", productData=");
        sb.append(this.productData);
        sb.append(", eventContext=null}");
        return sb.toString();
    }
}
