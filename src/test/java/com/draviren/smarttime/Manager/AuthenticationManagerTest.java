/*
 * Tests AuthenticationManager against a local HrmServer that each test starts fresh and closes
 * afterwards, so clock state set by one test never reaches the next. registerClock and login both
 * return an Employee whose status, message and name fields carry the server's answer. A refused
 * request comes back as status "error" with a message. Only a server that cannot be reached makes
 * the call throw IOException.
 */
package com.draviren.smarttime.Manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draviren.smarttime.model.Employee;
import com.draviren.smarttime.stubs.HrmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;

public class AuthenticationManagerTest {
    private HrmServer hrm;
    private final AuthenticationManager manager = new AuthenticationManager();

    @Before
    public void startHrm() throws Exception {
        hrm = HrmServer.start();
    }

    @After
    public void stopHrm() {
        hrm.close();
    }

    @Test
    public void clockInThenOutCarriesNamesAndServerRules() throws Exception {
        Employee in = manager.registerClock("1002", "CLOCK_IN");
        assertEquals("success", in.getStatus());
        assertEquals("Lukas", in.getFirstName());
        assertEquals("Brandt", in.getLastName());

        // A second CLOCK_IN for the same id is refused by the server, and that error response
        // carries no name fields.
        Employee again = manager.registerClock("1002", "CLOCK_IN");
        assertEquals("error", again.getStatus());
        assertEquals("Lukas Brandt is already clocked in", again.getMessage());
        assertNull(again.getFirstName());

        assertEquals("success", manager.registerClock("1002", "CLOCK_OUT").getStatus());
        // The first CLOCK_OUT closes the open clock-in, so a second one finds nothing to close and
        // gets the error message.
        assertEquals("Lukas Brandt is not clocked in", manager.registerClock("1002", "CLOCK_OUT").getMessage());
        assertEquals("Unknown employee id 9999", manager.registerClock("9999", "CLOCK_IN").getMessage());
    }

    @Test(expected = IOException.class)
    public void unreachableServerThrows() throws Exception {
        // Closing the server before the call leaves nothing listening, which is the path that
        // throws IOException instead of returning an error Employee.
        hrm.close();
        manager.registerClock("1002", "CLOCK_IN");
    }

    @Test
    public void loginTellsUnknownUserFromWrongPassword() throws Exception {
        assertEquals("Unknown user nobody", manager.login("nobody", "x").getMessage());
        assertEquals("error", manager.login("1003", "x").getStatus());
        assertEquals("success", manager.login("1003", "mei-pass").getStatus());
    }
}
