// Part of the back-end stand-in (BackendServer): profile, e-mail/password change, account deletion, vet protect and payments.
package backend;

import static backend.BackendServer.map;

import backend.BackendServer.Account;
import backend.BackendServer.Upload;

import java.util.Map;

final class AccountRoutes {

    static void register(BackendServer s) {
        s.route("/get_profile.php", r -> {
            Account a = s.accounts.get(r.get("id"));
            return a == null ? map("status", "failure", "message", "No user found") : map("status", "success", "data", profile(a));
        });

        // multipart: id, firstName, lastName, phone, optional file part
        s.route("/update_profile.php", r -> {
            Account a = s.accounts.get(r.get("id"));
            if (a == null) return map("status", "failure", "message", "No user found");
            a.firstname = r.get("firstName", a.firstname);
            a.lastname = r.get("lastName", a.lastname);
            a.phone = r.get("phone", a.phone);
            Upload file = r.firstFile();
            if (file != null) a.picturePath = s.saveUpload(file);
            return map("status", "success", "message", "Profile updated", "data", profile(a));
        });

        s.route("/change_user_email.php", r -> {
            Account a = withPassword(s, r.get("current_email"), r.get("current_password"));
            String email = r.get("new_email").trim();
            if (a == null) return map("success", false, "message", "Current email or password is incorrect");
            if (!email.contains("@")) return map("success", false, "message", "Please enter a valid new email");
            Account other = s.findByEmail(email);
            if (other != null && other != a) return map("success", false, "message", "Email already exists");
            a.email = email;
            return map("success", true, "message", "Email has been changed");
        });

        s.route("/change_user_password.php", r -> {
            Account a = withPassword(s, r.get("current_email"), r.get("current_password"));
            if (a == null) return map("success", false, "message", "Current email or password is incorrect");
            if (r.get("new_password").isEmpty()) return map("success", false, "message", "Please enter a new password");
            a.password = r.get("new_password");
            return map("success", true, "message", "Password has been changed");
        });

        // JSON body {current_email, current_password}; the app reads no reply
        s.route("/delete_user_account.php", r -> {
            Account a = withPassword(s, r.get("current_email"), r.get("current_password"));
            if (a == null) return map("success", false, "status", "failure", "message", "Email or password is incorrect");
            s.accounts.remove(a.id);
            s.pets.values().removeIf(p -> p.userId.equals(a.id));
            s.reports.values().removeIf(x -> x.userId.equals(a.id));
            return map("success", true, "status", "success", "message", "Your account has been deleted");
        });

        s.route("/protect/check_protect.php", r -> {
            Account a = s.accounts.get(r.get("userId"));
            if (a == null) return map("status", "failure", "message", "No user found");
            return map("status", "success", "data", map("is_active", "1", "is_protect", a.isProtect ? "1" : "0"));
        });

        s.route("/protect/remove_emergency_protect.php", r -> {
            Account a = s.accounts.get(r.get("user_id"));
            if (a == null) return map("status", "failure", "msg", "No user found");
            a.isProtect = false;
            return map("status", "success", "msg", "Vet protect has been deactivated");
        });

        // Billing stand-in: no coupon is valid and every charge is declined; paidUsers (tests) is the only paid state.
        s.route("/payment_check.php", r -> map("status", "failure", "message", "Invalid coupon", "percent", "0", "card_required", "0"));
        s.route("/payment_received.php", r -> map("status", "failure", "message", "No payment received"));
        s.route("/protect/coupon/protect_coupon.php", r -> map("status", false, "message", "Invalid coupon code"));
        s.route("/stripe_payment.php", r -> map("success", false, "title", "Payment declined", "message", "Your card was declined."));
        s.route("/stripe_charge.php", r -> map("status", "failed", "paid", false, "message", "Your card was declined."));
        s.route("/braintree_payment_staging.php", r -> map("status", "failure", "message", "Payment declined"));
    }

    static Map<String, Object> profile(Account a) {
        return map("id", a.id, "firstName", a.firstname, "lastName", a.lastname, "phone", a.phone, "email", a.email,
                "picturePath", a.picturePath);
    }

    private static Account withPassword(BackendServer s, String email, String password) {
        Account a = s.findByEmail(email.trim());
        return a != null && a.password.equals(password) ? a : null;
    }

    private AccountRoutes() {
    }
}
