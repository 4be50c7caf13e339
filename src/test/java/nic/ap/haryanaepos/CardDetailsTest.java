/*
 * Checks the card-details screen's member table for a known card, and AndroidUtil's age
 * calculation around a birthday.
 */
package nic.ap.haryanaepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TableLayout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;

import org.junit.Test;

import util.AndroidUtil;

public class CardDetailsTest extends ScreenTestSupport {

    @Test
    public void cardNumberShowsOneRowPerMember() {
        // Standard output is captured while the screen opens and restored in finally, so a failed
        // open cannot leave later tests writing into the buffer; the check below requires that
        // 123456781234 never reached it.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        CardDetails screen;
        try {
            screen = open(0, RCEntry.class, R.id.rcnumber, "100000000001", CardDetails.class);
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString().contains("123456781234"));
        TableLayout table = screen.findViewById(R.id.maintab);
        // Three rows are expected; the third column keeps only the last four digits behind eight X
        // characters.
        assertEquals(3, table.getChildCount());
        assertEquals("Suresh Sharma", cell(table, 0, 0));
        assertEquals("Male", cell(table, 0, 1));
        assertEquals("XXXXXXXX1234", cell(table, 0, 2));
        // The expected age is computed from today's date, so the assertion holds whenever the test
        // runs.
        int age = Period.between(LocalDate.of(1975, 3, 14), LocalDate.now()).getYears();
        assertEquals(String.valueOf(age), cell(table, 0, 3));
        assertEquals("XXXXXXXX3456", cell(table, 2, 2));
    }

    @Test
    public void aBirthdayStillToComeCountsOneYearLess() {
        // Dates of 30 years and a day ago and 30 years less a day ago: the first birthday has
        // passed, the second falls tomorrow, giving 30 and 29.
        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.YEAR, -30);
        passed.add(Calendar.DATE, -1);
        Calendar coming = Calendar.getInstance();
        coming.add(Calendar.YEAR, -30);
        coming.add(Calendar.DATE, 1);
        AndroidUtil util = new AndroidUtil();
        assertEquals(30, util.calculateAgeFromDob(passed.getTime()));
        assertEquals(29, util.calculateAgeFromDob(coming.getTime()));
    }
}
