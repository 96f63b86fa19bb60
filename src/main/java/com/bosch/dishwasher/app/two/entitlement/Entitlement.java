package com.bosch.dishwasher.app.two.entitlement;

/**
 * The entitlement service's answer for a set of product ids: whether the reader is entitled to one
 * of them and, if so, the signed access ticket that protected content downloads carry.
 */
public class Entitlement {

    private final boolean _isEntitlement;

    private final String _accessTicket;

    private final String _signature;

    private final String _signingKeyId;

    public Entitlement(boolean isEntitlement, String accessTicket, String signature, String signingKeyId) {
        _isEntitlement = isEntitlement;
        _accessTicket = accessTicket;
        _signature = signature;
        _signingKeyId = signingKeyId;
    }

    /**
     * @return whether the reader is entitled; only then are the ticket and its signature set
     */
    public boolean isEntitlement() {
        return _isEntitlement;
    }

    public String getAccessTicket() {
        return _accessTicket;
    }

    public String getSignature() {
        return _signature;
    }

    /**
     * @return the id of the key that signed the ticket
     */
    public String getSigningKeyId() {
        return _signingKeyId;
    }
}
