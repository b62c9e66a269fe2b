// Part of the back-end stand-in (BackendServer): the user's pets (with licence fields) and call history.
package backend;

import static backend.BackendServer.map;
import static backend.BackendServer.num;

import backend.BackendServer.Account;
import backend.BackendServer.CallRecord;
import backend.BackendServer.Pet;
import backend.BackendServer.Request;
import backend.BackendServer.Upload;
import backend.BackendServer.Vet;
import backend.BackendServer.VetThread;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PetRoutes {

    static void register(BackendServer s) {
        // multipart: userId, petId ("-1" or absent = new), the pet's fields, optional part "file",
        // setimage "Yes" (with file) / "No" (remove the photo) / "Update" (keep it)
        s.route("/insert_pet.php", r -> {
            Account a = s.accounts.get(r.get("userId"));
            if (a == null) return map("status", "failure", "message", "No user found");
            String petId = r.get("petId").trim();
            Pet p;
            if (petId.isEmpty() || petId.equals("-1")) {
                p = new Pet();
                p.id = s.newId();
                p.userId = a.id;
            } else {
                p = s.pets.get(petId);
                if (p == null || !p.userId.equals(a.id)) return map("status", "failure", "message", "Pet not found");
            }
            fill(p, r);
            Upload file = r.firstFile();
            if (file != null) p.image = s.saveUpload(file);
            else if (r.get("setimage").equals("No")) p.image = "";
            s.pets.put(p.id, p);
            return map("status", "success", "message", "Pet saved", "data", refresh(s, p));
        });

        // An array of the user's pets; an object when there are none (the app's callers test for it).
        s.route("/view_pet.php", r -> {
            List<Pet> list = new ArrayList<>();
            for (Pet p : s.pets.values()) {
                if (p.userId.equals(r.get("userId"))) list.add(refresh(s, p));
            }
            list.sort(Comparator.comparingInt(p -> num(p.id)));
            return list.isEmpty() ? map("status", "failure", "message", "No Record Found") : list;
        });

        s.route("/delete_pet.php", r -> s.pets.remove(r.get("pet_id")) != null
                ? map("status", "success", "message", "Pet deleted")
                : map("status", "failure", "message", "Pet not found"));

        s.route("/get_call_history.php", r -> {
            List<CallRecord> list = new ArrayList<>();
            for (CallRecord c : s.callRecords.values()) {
                if (c.userId.equals(r.get("uid"))) list.add(c);
            }
            list.sort(Comparator.comparingInt((CallRecord c) -> num(c.id)).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (CallRecord c : list) out.add(callJson(s, c));
            return out;
        });

        // form fields history[0], history[1], ... = call record ids
        s.route("/delete_call_history.php", r -> {
            int deleted = 0;
            for (int i = 0; r.params.containsKey("history[" + i + "]"); i++) {
                if (s.callRecords.remove(r.get("history[" + i + "]")) != null) deleted++;
            }
            return deleted > 0 ? map("success", true, "message", deleted + " deleted")
                    : map("success", false, "message", "Nothing to delete");
        });
    }

    /** Copies the sent fields; request names are Pet's keys except species (selectSpecies) and pinNumber (pin_number). */
    private static void fill(Pet p, Request r) {
        p.animalName = r.get("animalName", p.animalName);
        p.selectSpecies = r.get("species", p.selectSpecies);
        p.breed = r.get("breed", p.breed);
        p.sex = r.get("sex", p.sex);
        p.type = r.get("type", p.type);
        p.age = r.get("age", p.age);
        p.color = r.get("color", p.color);
        p.weight = r.get("weight", p.weight);
        p.veterinarian = r.get("veterinarian", p.veterinarian);
        p.vaccinated = r.get("vaccinated", p.vaccinated);
        p.veterinarian_name = r.get("veterinarian_name", p.veterinarian_name);
        p.veterinarian_phone = r.get("veterinarian_phone", p.veterinarian_phone);
        p.history = r.get("history", p.history);
        p.allergies = r.get("allergies", p.allergies);
        p.medication = r.get("medication", p.medication);
        p.diet = r.get("diet", p.diet);
        p.petInsurance = r.get("petInsurance", p.petInsurance);
        p.insuranceCompany = r.get("insuranceCompany", p.insuranceCompany);
        p.policyNumber = r.get("policyNumber", p.policyNumber);
        p.petTracker = r.get("petTracker", p.petTracker);
        p.trackerCompany = r.get("trackerCompany", p.trackerCompany);
        p.pin_number = r.get("pinNumber", p.pin_number);
    }

    /** Works out the derived fields: detail line, the vet of the pet's open thread, licence expiry. */
    private static Pet refresh(BackendServer s, Pet p) {
        p.animalDetail = p.breed + (p.color.isEmpty() ? "" : ", " + p.color);
        VetThread t = VetChatRoutes.openThread(s, p.userId, p.id);
        p.doc_id = t == null ? "" : t.docId;
        if (!p.expiry_date.isEmpty()) {
            try {
                p.is_expired = LocalDate.parse(p.expiry_date).isBefore(LocalDate.now()) ? "1" : "0";
            } catch (DateTimeParseException ignored) {
                // keep the stored flag
            }
        }
        return p;
    }

    /** One call as the app's CallHistoryModel reads it. */
    static Map<String, Object> callJson(BackendServer s, CallRecord c) {
        Pet p = s.pets.get(c.petId);
        Account u = s.accounts.get(c.userId);
        Vet v = s.vets.get(c.doctorId);
        long d = c.durationSeconds;
        return map("id", c.id,
                "current_date", c.at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
                "current_time", c.at.format(DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.US)),
                "duration", String.format("%02d:%02d:%02d", d / 3600, d / 60 % 60, d % 60),
                "pet", map("id", c.petId, "animalName", p == null ? "" : p.animalName, "imagePath", p == null ? "" : p.image),
                "user", map("id", c.userId, "firstname", u == null ? "" : u.firstname, "lastname", u == null ? "" : u.lastname,
                        "imagePath", u == null ? "" : u.picturePath),
                "doctor", map("id", c.doctorId, "name", v == null ? "" : v.name, "imagePath", v == null ? "" : v.avatar));
    }

    private PetRoutes() {
    }
}
