package com.obroto.contrat;

import java.time.Instant;
import java.util.Date;

/**
 * Static helpers shared by the contract code.
 */
public abstract class ObrotoContratHelper {
    private static final Instant END_DATE_PERIODE = Instant.parse("9999-12-31T00:00:00Z");

    /**
     * Returns the open end date of a period: the same far-future instant on every call, as a new
     * Date so that no caller can change it for another.
     */
    public static Date getEndDatePeriode() {
        return Date.from(END_DATE_PERIODE);
    }
}
