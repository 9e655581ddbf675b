package com.belmetro.memberapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsMemberAndOpensBothEditors() throws Exception {
        ProfileActivity profile = startAsDemo(ProfileActivity.class);
        waitFor(() -> text(profile, R.id.nameText).equals("DEMO MEMBER"));
        assertEquals("demo@mail.example", text(profile, R.id.emailText));
        assertEquals("081234567890", text(profile, R.id.phoneText));
        assertEquals("1990-07-05", text(profile, R.id.birthdateText));

        click(profile, R.id.editProfileBtn);
        FrameTest.assertScreen(started(profile), EditProfileActivity.class);
        click(profile, R.id.editPasswordBtn);
        FrameTest.assertScreen(started(profile), EditPasswordActivity.class);
    }

    @Test
    public void editProfileSavesThroughTheServer() throws Exception {
        EditProfileActivity edit = startAsDemo(EditProfileActivity.class);
        waitFor(() -> text(edit, R.id.usernameText).equals("demo"));
        assertEquals(View.GONE, edit.findViewById(R.id.completeFormTxt).getVisibility());

        click(edit, R.id.birthdateText);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1990, picker.getDatePicker().getYear());
        picker.updateDate(1991, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(edit, R.id.birthdateText).equals("1991-02-03"));

        type(edit, R.id.emailText, "demo.baru@mail.example");
        click(edit, R.id.saveBtn);
        FrameTest.assertScreen(waitStarted(edit), ProfileActivity.class);
        assertEquals("demo.baru@mail.example",
                edit.getSharedPreferences("MB_APPS_LOGIN", Context.MODE_PRIVATE).getString("MB_EMAIL", null));

        ProfileActivity profile = startAsDemo(ProfileActivity.class);
        waitFor(() -> text(profile, R.id.emailText).equals("demo.baru@mail.example"));
        assertEquals("1991-02-03", text(profile, R.id.birthdateText));
    }

    @Test
    public void incompleteProfileIsCheckedBeforeSending() throws Exception {
        EditProfileActivity edit = start(EditProfileActivity.class, "userid", "2", "username", "baru");
        waitFor(() -> text(edit, R.id.usernameText).equals("baru"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.completeFormTxt).getVisibility());
        assertTrue(edit.findViewById(R.id.nameText).isEnabled());
        assertTrue(edit.findViewById(R.id.mobileNoText).isEnabled());

        click(edit, R.id.saveBtn);
        assertEquals("Silahkan lengkapi data", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.nameText, "MEMBER BARU");
        type(edit, R.id.mobileNoText, "08123");
        click(edit, R.id.saveBtn);
        assertEquals("Nomor telepon/HP hanya bisa diisi dengan angka dan minimal 10 digit", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.mobileNoText, "0812345678");
        type(edit, R.id.emailText, "bukan-email");
        click(edit, R.id.saveBtn);
        assertEquals("Silahkan masukkan alamat email dengan benar (contoh: user@mail.example)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        type(edit, R.id.emailText, "demo@mail.example");
        click(edit, R.id.saveBtn);
        waitFor(() -> "Email sudah digunakan member lain".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordChecksThenChangesIt() throws Exception {
        EditPasswordActivity edit = startAsDemo(EditPasswordActivity.class);
        type(edit, R.id.oldPasswordText, "salah");
        type(edit, R.id.passwordText, "rahasia1");
        type(edit, R.id.confirmPasswordText, "rahasia2");
        click(edit, R.id.saveBtn);
        assertEquals("Konfirmasi password tidak sesuai.", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.confirmPasswordText, "rahasia1");
        click(edit, R.id.saveBtn);
        waitFor(() -> "Password lama salah".equals(ShadowToast.getTextOfLatestToast()));

        type(edit, R.id.oldPasswordText, "demo123");
        click(edit, R.id.saveBtn);
        FrameTest.assertScreen(waitStarted(edit), ProfileActivity.class);
        assertLogsIn("demo", "rahasia1");
    }

    @Test
    public void forgotPasswordMailsCodeThatSetsNewPassword() throws Exception {
        ForgotActivity forgot = start(ForgotActivity.class);
        click(forgot, R.id.saveBtn);
        assertEquals("Silahkan masukkan email Anda!", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.emailText, "siapa@mail.example");
        click(forgot, R.id.saveBtn);
        waitFor(() -> "Email tidak terdaftar".equals(ShadowToast.getTextOfLatestToast()));

        PrintStream out = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        System.setOut(new PrintStream(mail, true));
        Intent verifyIntent;
        try {
            type(forgot, R.id.emailText, "demo@mail.example");
            click(forgot, R.id.saveBtn);
            verifyIntent = waitStarted(forgot);
        } finally {
            System.setOut(out);
        }
        assertEquals(VerifyForgotActivity.class.getName(), verifyIntent.getComponent().getClassName());
        assertEquals("demo@mail.example", verifyIntent.getStringExtra("email"));
        Matcher code = Pattern.compile("code for demo@mail.example: (\\d+)").matcher(mail.toString());
        assertTrue(code.find());

        VerifyForgotActivity verify = start(VerifyForgotActivity.class, "email", "demo@mail.example");
        type(verify, R.id.codeText, "000000");
        type(verify, R.id.passwordText, "baru456");
        type(verify, R.id.confirmPasswordText, "baru456");
        click(verify, R.id.saveBtn);
        waitFor(() -> "Kode verifikasi salah".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.codeText, code.group(1));
        type(verify, R.id.confirmPasswordText, "lain");
        click(verify, R.id.saveBtn);
        waitFor(() -> "Konfirmasi password tidak sesuai".equals(ShadowToast.getTextOfLatestToast()));
        type(verify, R.id.confirmPasswordText, "baru456");
        click(verify, R.id.saveBtn);
        assertEquals(LoginActivity.class.getName(), waitStarted(verify).getComponent().getClassName());
        assertLogsIn("demo@mail.example", "baru456");

        click(forgot, R.id.backBtn);
        assertEquals(LoginActivity.class.getName(), started(forgot).getComponent().getClassName());
    }

    private static void assertLogsIn(String username, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.usernameText, username);
        type(login, R.id.passwordText, password);
        click(login, R.id.loginBtn);
        assertEquals(HomeActivity.class.getName(), waitStarted(login).getComponent().getClassName());
    }
}
