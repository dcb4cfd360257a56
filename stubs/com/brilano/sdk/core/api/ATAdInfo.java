// Stand-in for TopOn's ATAdInfo: revenue and currency of a shown ad. Ads here earn nothing, so
// the revenue is 0.
package com.brilano.sdk.core.api;

public class ATAdInfo {
    private final double publisherRevenue;
    private final String currency;

    public ATAdInfo(double publisherRevenue, String currency) {
        this.publisherRevenue = publisherRevenue;
        this.currency = currency;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }

    public String getCurrency() {
        return currency;
    }
}
