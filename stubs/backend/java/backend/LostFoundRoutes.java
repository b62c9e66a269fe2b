// Part of the back-end stand-in (BackendServer): lost and found pet reports.
package backend;

import static backend.BackendServer.map;
import static backend.BackendServer.num;

import backend.BackendServer.Account;
import backend.BackendServer.Pet;
import backend.BackendServer.Report;
import backend.BackendServer.ReportImage;
import backend.BackendServer.Request;
import backend.BackendServer.Upload;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class LostFoundRoutes {

    static void register(BackendServer s) {
        // multipart: user_id, pet_id (one of the user's pets), detail, latitude, longitude, radius, location, images[i]
        s.route("/lost_pet.php", r -> {
            Account a = s.accounts.get(r.get("user_id"));
            Pet p = s.pets.get(r.get("pet_id"));
            if (a == null || p == null || !p.userId.equals(a.id)) return map("message", "Pet not found");
            Report x = newReport(s, r, a, "LOST");
            x.petId = p.id;
            x.petName = p.animalName;
            x.age = p.age;
            x.type = p.type;
            x.petImage = p.image;
            x.species = p.selectSpecies.equals("1") ? "Dog" : p.selectSpecies.equals("2") ? "Cat" : p.selectSpecies;
            x.breed = p.breed;
            x.color = p.color;
            x.weight = p.weight;
            x.sex = p.sex;
            return map("message", "success", "id", x.id);
        });

        // multipart: user_id, latitude, longitude, radius, location, detail, species, breed, color, weight, sex, action, images[i]
        s.route("/found_pet.php", r -> {
            Account a = s.accounts.get(r.get("user_id"));
            if (a == null) return map("message", "No user found");
            if (r.files.isEmpty()) return map("message", "file not uploading");
            Report x = newReport(s, r, a, "FOUND");
            x.species = r.get("species");
            x.breed = r.get("breed");
            x.color = r.get("color");
            x.weight = r.get("weight");
            x.sex = r.get("sex");
            x.action = r.get("action");
            return map("message", "success", "id", x.id);
        });

        // POST user_id: that user's reports; GET location_latitude, location_longitude,
        // location_distance (km): the reports that close. Newest first, an array either way.
        s.route("/get_lost_found.php", r -> {
            List<Report> list = new ArrayList<>();
            double lat = parse(r.get("location_latitude")), lng = parse(r.get("location_longitude"));
            double within = r.get("location_distance").trim().isEmpty() ? 50 : parse(r.get("location_distance"));
            for (Report x : s.reports.values()) {
                if (r.params.containsKey("user_id") ? x.userId.equals(r.get("user_id"))
                        : km(lat, lng, parse(x.latitude), parse(x.longitude)) <= within) list.add(x);
            }
            list.sort(Comparator.comparingInt((Report x) -> num(x.id)).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Report x : list) out.add(json(x));
            return out;
        });

        s.route("/delete_report.php", r -> s.reports.remove(r.get("report_id")) != null
                ? map("status", "success", "message", "Pet Report deleted")
                : map("status", "failure", "message", "No report found"));

        s.route("/get_report_images.php", r -> {
            Report x = s.reports.get(r.get("report_id"));
            return x == null ? map("status", "failure", "message", "No report found") : map("status", "success", "data", images(x));
        });

        // form: report_id and any of the report's fields as lost_pet.php / found_pet.php name them
        s.route("/update_report.php", r -> {
            Report x = s.reports.get(r.get("report_id"));
            if (x == null) return map("status", "failure", "message", "No report found");
            x.detail = r.get("detail", x.detail);
            x.location = r.get("location", x.location);
            x.latitude = r.get("latitude", x.latitude);
            x.longitude = r.get("longitude", x.longitude);
            x.radius = r.get("radius", x.radius);
            x.species = r.get("species", x.species);
            x.breed = r.get("breed", x.breed);
            x.color = r.get("color", x.color);
            x.weight = r.get("weight", x.weight);
            x.sex = r.get("sex", x.sex);
            x.action = r.get("action", x.action);
            return map("status", "success", "message", "Report updated", "data", json(x));
        });

        // multipart: report_id, image_ids (the ids of the images to keep, comma separated; when
        // sent, the others are removed) and new image parts, added to the report's images
        s.route("/update_report_images.php", r -> {
            Report x = s.reports.get(r.get("report_id"));
            if (x == null) return map("status", "failure", "message", "No report found");
            if (r.params.containsKey("image_ids")) {
                List<String> keep = Arrays.asList(r.get("image_ids").split(","));
                x.images.removeIf(i -> !keep.contains(i.id));
            }
            addImages(s, x, r);
            return map("status", "success", "message", "Images updated", "data", images(x));
        });
    }

    private static Report newReport(BackendServer s, Request r, Account a, String tag) {
        Report x = new Report();
        x.id = s.newId();
        x.userId = a.id;
        x.tag = tag;
        x.detail = r.get("detail");
        x.location = r.get("location");
        x.latitude = r.get("latitude");
        x.longitude = r.get("longitude");
        x.radius = r.get("radius");
        x.date = LocalDate.now().format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.US));
        addImages(s, x, r);
        s.reports.put(x.id, x);
        return x;
    }

    private static void addImages(BackendServer s, Report x, Request r) {
        for (Upload u : r.files) {
            ReportImage i = new ReportImage();
            i.id = s.newId();
            i.url = s.saveUpload(u);
            x.images.add(i);
        }
    }

    private static List<Map<String, Object>> images(Report x) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ReportImage i : x.images) out.add(map("id", num(i.id), "image", i.url));
        return out;
    }

    /**
     * One report as the app's LostAndFound reads it: "images" is a JSON string; a LOST report's
     * pet is the JSON string "data", a FOUND report's details are flat keys.
     */
    static Map<String, Object> json(Report x) {
        String photo = x.images.isEmpty() ? x.petImage : x.images.get(0).url;
        Map<String, Object> m = map("id", x.id, "user_id", num(x.userId), "tag", x.tag, "pet_image", photo,
                "location", x.location, "detail", x.detail, "latitude", x.latitude, "longitude", x.longitude,
                "radius", x.radius, "date", x.date, "images", BackendServer.json(images(x)));
        if (x.tag.equals("LOST")) {
            m.put("pet_id", x.petId);
            m.put("data", BackendServer.json(map("id", num(x.petId), "animal_name", x.petName, "age", x.age, "sex", x.sex,
                    "breed", x.breed, "date", x.date, "imagePath", photo, "species", x.species, "color", x.color,
                    "weight", x.weight, "type", x.type)));
        } else {
            m.putAll(map("pet_action", x.action, "specie", x.species, "breed", x.breed, "pet_color", x.color,
                    "pet_weight", x.weight, "pet_sex", x.sex));
        }
        return m;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private LostFoundRoutes() {
    }
}
