/*
 * Models a lost-or-found pet report, filled either by setters after the no-arg constructor or from
 * a server JSON object. The JSON constructor reads the common keys first and then branches on
 * "tag". A "LOST" report keeps its pet details in a nested JSON string under "data", while any
 * other tag reads them flat from the top-level object under different key names. Both branches
 * turn an "images" string into two parallel arrays, one of paths and one of ids, which are read
 * later by position.
 */
package com.zaltadex.app.vetspet.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LostAndFound {
    int userId;
    String petImage;
    /**
     * Holds the raw "tag" value, which the JSON constructor compares case-sensitively against
     * "LOST" to choose its parsing branch.
     */
    String petStatus;
    String location;
    String report_id;
    String petName;
    String petAge;
    /**
     * Set only on the "LOST" path, where it is joined from sex and breed with a space.
     */
    String petType;
    String petLostDate;
    String species;
    String breed;
    String color;
    String weight;
    String sex;
    String type;
    int petId;
    int imagesCount;
    /**
     * images and imageId are parallel arrays: entry p of each comes from the same element of the
     * "images" JSON array. Both stay null unless the JSON constructor ran.
     */
    String images[];
    int imageId[];
    String longitude;
    String latitude;
    /**
     * Only the non-LOST branch sets petAction; on LOST reports it stays null.
     */
    String petAction;
    String description;

    public void setPetName(String petName) {

        this.petName = petName;
    }
    public void setPetStatus(String petStatus) {
        this.petStatus = petStatus;
    }

    public void setPetAge(String petAge) {
        this.petAge = petAge;
    }

    public void setPetType(String petType) {
        this.petType = petType;
    }

    public void setPetLostDate(String petLostDate) {
        this.petLostDate = petLostDate;
    }

    public String getPetStatus() {
        return petStatus;
    }

    public String getPetName() {
        return petName;
    }

    public String getPetAge() {
        return petAge;
    }

    public String getPetType() {
        return petType;
    }

    public String getPetLostDate() {
        return petLostDate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPetId() {
        return petId;
    }

    public void setPetId(int petId) {
        this.petId = petId;
    }

    public String getReport_id() {
        return report_id;
    }

    public int getUserID() {
        return userId;

    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPetAction() {
        return petAction;
    }

    public void setPetAction(String petAction) {
        this.petAction = petAction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpecies() {
        return species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public String getBreed() {
        return breed;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LostAndFound() {

    }

    public String getPetImage() {
        return petImage;
    }

    public void setPetImage(String petImage) {
        this.petImage = petImage;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a position outside 0..length-1, and
     * NullPointerException when the array was never filled.
     */
    public String getImages(int position) {
        return images[position];
    }

    public int getImageId(int position) {
        return imageId[position];
    }


    /**
     * Returns the images array itself, so callers take its length.
     */
    public String[] getImagesCount() {
        return images;
    }

    /**
     * Every getString and getInt call here throws JSONException when its key is missing, so one
     * absent field stops the whole object from being built.
     */
    public LostAndFound(JSONObject jsonObject) throws JSONException {
        userId = jsonObject.getInt("user_id");
        petImage = jsonObject.getString("pet_image");
        petStatus = jsonObject.getString("tag");
        location = jsonObject.getString("location");
        report_id = jsonObject.getString("id");


        // For example, tag "LOST" takes this branch, while "FOUND" or "lost" fall to the else
        // branch.
        if(petStatus.equals("LOST")){
            // "data" holds JSON encoded as a string, so it is parsed a second time into
            // dataObject, and a malformed string throws JSONException.
            String data = jsonObject.getString("data");
            JSONObject dataObject = new JSONObject(data);

            petName = dataObject.getString("animal_name");
            petAge = dataObject.getString("age");
            // For example, sex "Male" and breed "Beagle" give petType "Male Beagle".
            petType = dataObject.getString("sex")+" "+dataObject.getString("breed");
            petLostDate = dataObject.getString("date");
            petId = dataObject.getInt("id");
            // Replaces the top-level pet_image read above with the nested imagePath.
            petImage = dataObject.getString("imagePath");
            userId = jsonObject.getInt("user_id");

            species = dataObject.getString("species");
            breed = dataObject.getString("breed");
            color = dataObject.getString("color");
            weight = dataObject.getString("weight");
            sex = dataObject.getString("sex");
            type = dataObject.getString("type");
            // The description and coordinates still come from the outer object, not from
            // dataObject.
            description = jsonObject.getString("detail");

            longitude = jsonObject.getString("longitude");
            latitude = jsonObject.getString("latitude");

            // Like "data", "images" is a JSON array stored as a string, so it is parsed again
            // here.
            String imageObject = jsonObject.getString("images");

            JSONArray imagesData = new JSONArray(imageObject);
            // Both arrays are sized to the element count, so an empty JSON array yields
            // zero-length arrays rather than null.
            images = new String[imagesData.length()];
            imageId = new int[imagesData.length()];
            if (imagesData.length() > 0) {
                for (int p = 0; p < imagesData.length(); p++) {
                    // Each element must be an object with an "image" string and an "id" int, and p
                    // indexes both arrays together; for example, element 1 fills images[1] and
                    // imageId[1].
                    images[p] = imagesData.getJSONObject(p).getString("image");
                    imageId[p] = imagesData.getJSONObject(p).getInt("id");
                }
            }

        }
        else {
            // Non-LOST reports use flat keys with other names: specie, pet_color, pet_weight and
            // pet_sex. petName, petAge, petType, petLostDate, petId and type are not set on this
            // path.
            petAction = jsonObject.getString("pet_action");
            description = jsonObject.getString("detail");
            petImage = jsonObject.getString("pet_image");

            species = jsonObject.getString("specie");
            breed = jsonObject.getString("breed");
            color = jsonObject.getString("pet_color");
            weight = jsonObject.getString("pet_weight");
            sex = jsonObject.getString("pet_sex");

            userId = jsonObject.getInt("user_id");

            String imageObject = jsonObject.getString("images");

            JSONArray imagesData = new JSONArray(imageObject);
            images = new String[imagesData.length()];
            imageId = new int[imagesData.length()];
            if (imagesData.length() > 0) {
                for (int p = 0; p < imagesData.length(); p++) {
                    images[p] = imagesData.getJSONObject(p).getString("image");
                    imageId[p] = imagesData.getJSONObject(p).getInt("id");
                }
            }

            longitude = jsonObject.getString("longitude");
            latitude = jsonObject.getString("latitude");

        }


    }
}
