/*
 * Abstract holder of a consent-string map and a GDPR-scope flag, with equality and hash based on
 * both. equals requires the exact same runtime class and treats two null maps as equal. hashCode
 * starts from 1 or 0 for the flag and folds in the map hash times 31, so it agrees with equals.
 */
package com.google.gson.parser;

import java.util.Map;

public abstract class f {
    protected Map<String, String> consentStrings;
    protected boolean isGdprScope;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        f that = (f) o;
        
        if (isGdprScope != that.isGdprScope()) return false;
        return consentStrings != null ? consentStrings.equals(that.getConsentStrings()) : that.getConsentStrings() == null;
    }

    public Map<String, String> getConsentStrings() {
        return consentStrings;
    }

    @Override
    public int hashCode() {
        int result = isGdprScope ? 1 : 0;
        result = 31 * result + (consentStrings != null ? consentStrings.hashCode() : 0);
        return result;
    }

    public boolean isGdprScope() {
        return isGdprScope;
    }
}
