/*
 * Turns one pet object of a JSON reply into a Serializable record of thirty strings, which are set
 * once and then only read through getters. Only the id is required: the constructor throws
 * JSONException when "id" is absent, while every other key falls back to the empty string. Being
 * Serializable lets a whole Pet be put into a Bundle or intent extra.
 */
package com.miderex.healthcheck.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pet of the user, as view_pet.php sends it; the field names are the reply's keys.
 */
public class Pet implements Serializable {
    /**
     * Every value stays a String, even those that read as numbers or flags, such as age, weight,
     * vaccinated, is_licensed and is_expired. Callers compare or parse them themselves, and a
     * missing key gives "", not null.
     */
    private String id, animalName, age, breed, color, weight, sex, type, selectSpecies, image, history, allergies, medication, diet, vaccinated, petInsurance, petTracker, veterinarian, insuranceCompany, policyNumber, trackerCompany, pin_number, veterinarian_name, veterinarian_phone, animalDetail, doc_id, is_licensed, license_no, expiry_date, is_expired;

    public Pet(JSONObject object) throws JSONException {
        // This is the only strict read. getString throws when the key is absent, which aborts
        // construction, so no Pet exists without an id; a numeric id is kept in its text form.
        id = object.getString("id");
        // From here on optString returns "" for an absent key, so a partly filled reply still
        // yields a Pet with blank fields instead of failing.
        animalName = object.optString("animalName");
        age = object.optString("age");
        breed = object.optString("breed");
        color = object.optString("color");
        weight = object.optString("weight");
        sex = object.optString("sex");
        type = object.optString("type");
        selectSpecies = object.optString("selectSpecies");
        image = object.optString("image");
        history = object.optString("history");
        allergies = object.optString("allergies");
        medication = object.optString("medication");
        diet = object.optString("diet");
        vaccinated = object.optString("vaccinated");
        petInsurance = object.optString("petInsurance");
        petTracker = object.optString("petTracker");
        veterinarian = object.optString("veterinarian");
        insuranceCompany = object.optString("insuranceCompany");
        policyNumber = object.optString("policyNumber");
        trackerCompany = object.optString("trackerCompany");
        // The snake_case names mirror the reply's keys; renaming a field here must leave the key
        // string unchanged, or the value silently becomes "".
        pin_number = object.optString("pin_number");
        veterinarian_name = object.optString("veterinarian_name");
        veterinarian_phone = object.optString("veterinarian_phone");
        animalDetail = object.optString("animalDetail");
        doc_id = object.optString("doc_id");
        // The licence values are stored as the reply's text; nothing here compares expiry_date
        // with today, so is_expired is only what the reply says.
        is_licensed = object.optString("is_licensed");
        license_no = object.optString("license_no");
        expiry_date = object.optString("expiry_date");
        is_expired = object.optString("is_expired");
    }

    /**
     * Getters return the stored strings themselves; none of them can return null, since each field
     * was filled by getString or optString.
     */
    public String getId() {
        return id;
    }

    public String getAnimalName() {
        return animalName;
    }

    public String getAge() {
        return age;
    }

    public String getBreed() {
        return breed;
    }

    public String getColor() {
        return color;
    }

    public String getWeight() {
        return weight;
    }

    public String getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public String getSelectSpecies() {
        return selectSpecies;
    }

    public String getImage() {
        return image;
    }

    public String getHistory() {
        return history;
    }

    public String getAllergies() {
        return allergies;
    }

    public String getMedication() {
        return medication;
    }

    public String getDiet() {
        return diet;
    }

    public String getVaccinated() {
        return vaccinated;
    }

    public String getPetInsurance() {
        return petInsurance;
    }

    public String getPetTracker() {
        return petTracker;
    }

    public String getVeterinarian() {
        return veterinarian;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getTrackerCompany() {
        return trackerCompany;
    }

    public String getPin_number() {
        return pin_number;
    }

    public String getVeterinarian_name() {
        return veterinarian_name;
    }

    public String getVeterinarian_phone() {
        return veterinarian_phone;
    }

    public String getAnimalDetail() {
        return animalDetail;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public String getIs_licensed() {
        return is_licensed;
    }

    public String getLicense_no() {
        return license_no;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getIs_expired() {
        return is_expired;
    }
}
