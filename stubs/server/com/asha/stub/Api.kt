/*
 * Serves the app's REST endpoints from the objects held in Store. handle matches the request path
 * against each Route's pattern, picks the one with the request's method, reads the numeric path id
 * and the bearer token, resolves the signed-in provider and then calls the handler. Handlers read
 * parameters through ApiRequest, check every value first, then change the store's lists and answer
 * with a map built by ok(), shaped by the view functions below. Every error leaves through fail
 * with a status and a message. Uploads are kept in store.files under a random relative path, and
 * url() puts storageUrl() in front of that path when it is sent back.
 */
package com.asha.stub

import com.google.gson.JsonElement
import java.net.URLConnection
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * The routing table and the handlers. Every handler runs under the server's lock, returns the
 * whole success envelope and throws [ApiError] (via [fail]) for 401/404/422.
 */
class Api(private val store: Store, private val storageUrl: () -> String, private val log: (String) -> Unit) {
    /**
     * This one generator serves randomHex and the six-digit reset codes, so salts, tokens, file
     * names and codes all come from it.
     */
    private val random = SecureRandom()

    /**
     * The third Route argument decides whether handle rejects a request that has no signed-in
     * provider. For patterns containing {id}, handle reads the pattern's first captured group as
     * pathId. The same path may appear once per method: all-my-production is listed for GET and
     * for POST, and both reach products.
     */
    val routes: List<Route> = listOf(
        // account
        Route("POST", "login", false, ::login),
        Route("POST", "register", false, ::register),
        Route("POST", "password/forgot", false, ::forgotPassword),
        Route("POST", "password/verify_token", false, ::verifyResetCode),
        Route("POST", "password/reset", false, ::resetPassword),
        Route("POST", "change-password", true, ::changePassword),
        Route("POST", "logout", true, ::logout),
        Route("POST", "providers/profile", true, ::profile),
        Route("POST", "clients/toggle-notifications", true, ::toggleNotifications),
        Route("POST", "providers/wallet", true) { ok("Wallet retrieved successfully.", userView(it, it.me, it.token)) },
        // lookups and static content
        Route("GET", "countries", false) { r -> ok("Countries retrieved successfully.", store.countries.map { idName(it.id, loc(r, it.nameAr, it.nameEn)) }) },
        Route("POST", "cities", false, ::cities),
        Route("GET", "setting/terms", false) { page("terms") },
        Route("GET", "setting/policy", false) { page("policy") },
        Route("GET", "setting/about_app", false) { page("about_app") },
        Route("GET", "questions", false) { ok("Questions retrieved successfully.", store.questions.map { mapOf("id" to it.id, "question" to it.question, "replay " to it.answer) }) },
        Route("POST", "contact", true, ::contact),
        // clients
        Route("POST", "providers/all-clients", true, ::allClients),
        Route("POST", "providers/add-new-client", true, ::addClient),
        Route("POST", "providers/client-profile/{id}", true) { ok("Client retrieved successfully.", clientView(ownedClient(it))) },
        Route("POST", "providers/update-client-profile/{id}", true, ::updateClient),
        Route("POST", "providers/delete-client/{id}", true, ::deleteClient),
        // staff and reservations
        Route("GET", "providers/all-my-stuffs", true) { r -> ok("Staff retrieved successfully.", store.employees.filter { it.providerId == r.me.id }.map(::employeeView)) },
        Route("POST", "providers/add-new-stuff", true, ::addEmployee),
        Route("POST", "providers/my-all-services", true) { r -> ok("Services retrieved successfully.", store.services.filter { it.providerId == r.me.id }.map(::serviceModelView)) },
        Route("POST", "providers/day-reservations", true, ::dayReservations),
        Route("POST", "providers/add-reservation", true, ::addReservation),
        Route("POST", "providers/add-new-blocked_time", true, ::blockTime),
        Route("POST", "providers/reservation-details/{id}", true, ::reservationDetails),
        // categories and services
        Route("GET", "providers/categories", true) { r -> ok("Categories retrieved successfully.", store.categories.filter { it.providerId == r.me.id }.map { categoryView(r, it) }) },
        Route("POST", "providers/add-category", true, ::addCategory),
        Route("POST", "providers/update-category", true, ::updateCategory),
        Route("POST", "providers/delete-category", true, ::deleteCategory),
        Route("POST", "providers/my-services", true) { r -> val cat = ownedCategory(r); ok("Services retrieved successfully.", store.services.filter { it.categoryId == cat.id }.map(::serviceView)) },
        Route("POST", "providers/add-service", true, ::addService),
        Route("POST", "providers/update-service", true, ::updateService),
        // home: about me and portfolio
        Route("GET", "providers/my-all-works", true, ::aboutMe),
        Route("POST", "providers/update-my-notes", true, ::updateNotes),
        Route("POST", "providers/update-my-workdays", true, ::updateWorkdays),
        Route("GET", "providers/get-my-images", true) { r -> ok("Images retrieved successfully.", store.works.filter { it.providerId == r.me.id }.sortedByDescending { it.id }.map(::workView)) },
        Route("POST", "providers/add-image", true, ::addImage),
        Route("DELETE", "providers/delete-image/{id}", true, ::deleteImage),
        // products
        Route("GET", "providers/all-my-production", true, ::products),
        Route("POST", "providers/all-my-production", true, ::products),
        Route("POST", "providers/add-new-production", true, ::addProduct),
        // notifications
        Route("GET", "providers/my-notifications", true, ::notifications)
    )

    /**
     * A path that no pattern matches gives 404. A known path with the wrong method gives 405. For
     * example, POST providers/client-profile/12 sent with "Authorization: Bearer abc" picks the
     * client-profile route, sets pathId to 12 and looks up "abc" among store.tokens.
     */
    fun handle(r: ApiRequest): Map<String, Any?> {
        val matching = routes.filter { it.regex.matches(r.path) }
        if (matching.isEmpty()) fail(404, "Not found: ${r.path}")
        val route = matching.find { it.method == r.method } ?: fail(405, "The ${r.method} method is not supported for ${r.path}.")
        // matchEntire is run again only to read the group. An absent or non-numeric group leaves
        // pathId null, and then the owned-object lookups find nothing and answer 404.
        r.pathId = route.regex.matchEntire(r.path)!!.groupValues.getOrNull(1)?.toIntOrNull()
        val header = r.headers.getFirst("Authorization")?.trim() ?: ""
        // The "Bearer " prefix is compared in any letter case, and substring(7) drops exactly its
        // seven characters, so "bearer  x1 " gives "x1". Any other header gives a null token.
        val token = if (header.startsWith("Bearer ", true)) header.substring(7).trim() else null
        // An unknown token is not an error at this point: only routes whose auth flag is set
        // reject a request whose provider is null.
        val auth = store.tokens.find { it.token == token }
        r.token = auth?.token
        r.provider = auth?.let { a -> store.providers.find { it.id == a.providerId } }
        // The provider is resolved for open routes too, so open handlers such as login get it set
        // whenever a valid token was sent.
        if (route.auth && r.provider == null) fail(401, "Unauthenticated.")
        return route.handler(r)
    }

    // ------------------------------------------------------------------ account

    private fun login(r: ApiRequest): Map<String, Any?> {
        val email = r.req("email")
        val password = r.req("password")
        val p = store.providers.find { it.email.equals(email, true) }
        // An unknown email and a wrong password give the same 422 message.
        if (p == null || hash(p.passwordSalt, password) != p.passwordHash) fail(422, "These credentials do not match our records.")
        // fcm and os_type are overwritten only when sent. Each login issues a new token and keeps
        // the tokens issued earlier.
        r.opt("fcm")?.let { p.fcm = it }
        r.opt("os_type")?.let { p.osType = it }
        return ok("Logged in successfully.", userView(r, p, issueToken(p)))
    }

    private fun register(r: ApiRequest): Map<String, Any?> {
        // A missing type counts as provider, and any other type is refused before anything else is
        // checked.
        if ((r.opt("type") ?: "provider") != "provider") fail(422, "Only provider accounts can be registered here.")
        val firstName = r.req("first_name")
        val mobile = r.req("mobile")
        val email = validEmail(r.req("email"))
        // The uniqueness test ignores letter case, which is the same comparison login uses to find
        // the account.
        if (store.providers.any { it.email.equals(email, true) }) fail(422, "The email has already been taken.")
        val password = validPassword(r.req("password"))
        val country = store.countries.find { it.id == r.reqInt("country_id") } ?: fail(422, "The selected country id is invalid.")
        // The city must belong to the country already checked, or validCity fails with 422.
        val city = validCity(r.reqInt("city_id"), country.id)
        val gender = r.opt("gender") ?: ""
        if (gender !in listOf("", "male", "female", "other")) fail(422, "The gender must be male, female or other.")
        // Absent coordinates fall back to these fixed strings. A coordinate that is sent must
        // parse as a Double, but it is stored as the text sent.
        val latitude = coordinate(r, "latitude", "24.774265")
        val longitude = coordinate(r, "longitude", "46.738586")
        // The identity card may come as the identity_card part or, failing that, as the image
        // part, and one of them is required.
        val card = r.files["identity_card"] ?: r.files["image"] ?: fail(422, "The identity card image is required.")
        // Each account gets its own 16-byte salt (32 hex characters), which hash() combines with
        // the password.
        val salt = randomHex(16)
        val p = Provider(
            id = store.nextId("provider"), firstName = firstName, email = email, mobile = mobile, passwordSalt = salt,
            passwordHash = hash(salt, password), gender = gender, identityCard = saveFile("identity_cards", card),
            latitude = latitude, longitude = longitude, cityId = city.id, countryId = country.id,
            fcm = r.opt("fcm") ?: "", osType = r.opt("os_type") ?: "", createdAt = now()
        )
        store.providers.add(p)
        // Registering also signs the user in: the response carries a newly issued token.
        return ok("Registered successfully.", userView(r, p, issueToken(p)))
    }

    private fun forgotPassword(r: ApiRequest): Map<String, Any?> {
        val email = r.req("email")
        val p = store.providers.find { it.email.equals(email, true) } ?: fail(404, "We can't find a user with that email address.")
        // 100000 + nextInt(900000) ranges from 100000 to 999999, so the code always has six
        // digits.
        val code = (100000 + random.nextInt(900000)).toString()
        // Earlier codes for this email are dropped, so only the newest code can be verified.
        store.passwordResets.removeAll { it.email.equals(p.email, true) }
        // The code expires 30 * 60_000 = 1,800,000 ms, that is 30 minutes, after it is issued.
        store.passwordResets.add(PasswordReset(p.email, code, System.currentTimeMillis() + 30 * 60_000))
        log("reset-code email=${p.email} code=$code")   // no mail here: the log is the outbox
        return ok("We have sent your password reset code to your email.")
    }

    private fun verifyResetCode(r: ApiRequest): Map<String, Any?> {
        // currentReset skips expired entries, so a code older than 30 minutes fails the same way a
        // wrong code does. The verified flag is set on the stored entry, which resetPassword
        // checks later.
        val reset = currentReset(r.req("email"))
        if (reset == null || reset.code != r.req("token")) fail(422, "The reset code is invalid or has expired.")
        reset.verified = true
        return ok("The code is correct; you can set a new password.")
    }

    private fun resetPassword(r: ApiRequest): Map<String, Any?> {
        val email = r.req("email")
        val password = validPassword(r.req("password"))
        val reset = currentReset(email)
        // A reset needs a verified and still unexpired entry for this email. The code itself is
        // not sent again at this step.
        if (reset == null || !reset.verified) fail(422, "Verify the reset code first.")
        val p = store.providers.find { it.email.equals(email, true) } ?: fail(404, "We can't find a user with that email address.")
        p.passwordSalt = randomHex(16)
        p.passwordHash = hash(p.passwordSalt, password)
        // Removing the entry means one verification allows exactly one reset.
        store.passwordResets.remove(reset)
        store.tokens.removeAll { it.providerId == p.id }   // a reset signs out every session
        return ok("Your password has been reset.")
    }

    private fun changePassword(r: ApiRequest): Map<String, Any?> {
        val p = r.me
        val password = validPassword(r.req("password"))
        // Every password change gets a fresh salt. The token of this request stays valid and is
        // returned in the response.
        p.passwordSalt = randomHex(16)
        p.passwordHash = hash(p.passwordSalt, password)
        return ok("Password changed successfully.", userView(r, p, r.token))
    }

    private fun logout(r: ApiRequest): Map<String, Any?> {
        // Only the token of this request is removed, so the provider's other sessions stay signed
        // in.
        store.tokens.removeAll { it.token == r.token }
        return ok("Logged out successfully.")
    }

    /** Get, or update when any update field or a file part is present; returns the user with the same token. */
    private fun profile(r: ApiRequest): Map<String, Any?> {
        val p = r.me
        // Any of these fields, or any uploaded file, switches the call to update mode; otherwise
        // it is a plain read. A body holding only bref updates bref and leaves the other fields as
        // they are.
        val updating = listOf("first_name", "mobile", "email", "city_id", "country_id", "bref").any { r.has(it) } || r.files.isNotEmpty()
        if (!updating) return ok("Profile retrieved successfully.", userView(r, p, r.token))
        val email = r.opt("email")?.let { validEmail(it) }
        // Sending your own email again is allowed: only other providers' emails count as taken.
        if (email != null && store.providers.any { it.id != p.id && it.email.equals(email, true) }) fail(422, "The email has already been taken.")
        // A missing country or city falls back to the stored one, but the pair is checked again.
        // Changing only the country therefore fails with 422 when the current city does not belong
        // to the new country.
        val countryId = r.optInt("country_id") ?: p.countryId
        if (store.countries.none { it.id == countryId }) fail(422, "The selected country id is invalid.")
        val city = validCity(r.optInt("city_id") ?: p.cityId, countryId)
        // Every check above comes before the first assignment, so a 422 leaves the profile
        // unchanged.
        r.opt("first_name")?.let { p.firstName = it }
        r.opt("mobile")?.let { p.mobile = it }
        email?.let { p.email = it }
        // bref is read straight from params and trimmed, rather than through opt.
        if (r.has("bref")) p.bref = r.params.getValue("bref").trim()
        p.countryId = countryId
        p.cityId = city.id
        (r.files["image"] ?: r.files.values.firstOrNull())?.let { p.image = saveFile("providers", it) }
        return ok("Profile updated successfully.", userView(r, p, r.token))
    }

    private fun toggleNotifications(r: ApiRequest): Map<String, Any?> {
        // true, false, 1 and 0 are accepted in any letter case. Any other value fails before the
        // assignment, so the flag keeps its old value.
        r.me.notificationToggle = when (r.req("notification_toggle").lowercase()) {
            "true", "1" -> true
            "false", "0" -> false
            else -> fail(422, "The notification toggle must be true or false.")
        }
        return ok(if (r.me.notificationToggle) "Notifications turned on." else "Notifications turned off.")
    }

    // ------------------------------------------------------------------ lookups, pages, contact

    private fun cities(r: ApiRequest): Map<String, Any?> {
        // An unknown country gives 404 here, whereas register and profile answer 422 for the same
        // case. City names follow the request language through loc.
        val country = store.countries.find { it.id == r.reqInt("country_id") } ?: fail(404, "Country not found.")
        return ok("Cities retrieved successfully.", store.cities.filter { it.countryId == country.id }.map { idName(it.id, loc(r, it.nameAr, it.nameEn)) })
    }

    private fun page(name: String): Map<String, Any?> {
        val page = store.pages.find { it.name == name } ?: fail(404, "Page not found.")
        return ok("Page retrieved successfully.", mapOf("name" to page.name, "display_name" to page.displayName, "title" to page.title, "text" to page.text))
    }

    private fun contact(r: ApiRequest): Map<String, Any?> {
        val email = validEmail(r.req("email"))
        // The message is stored with the sender's provider id and the email given in the body.
        // Nothing is sent anywhere.
        val msg = ContactMessage(store.nextId("contact"), r.me.id, email, r.req("subject"), r.req("message"), now())
        store.contacts.add(msg)
        return ok("Thank you, your message has been sent.")
    }

    // ------------------------------------------------------------------ clients

    private fun allClients(r: ApiRequest): Map<String, Any?> {
        // The filters are optional, and all the ones given must match. Name and email match
        // case-insensitive substrings, for example "an s" matches a client named "Jan Smith". The
        // mobile filter is a plain substring test on either phone number. Results come newest id
        // first.
        val name = r.opt("search_by_name")?.lowercase()
        val email = r.opt("email")?.lowercase()
        val mobile = r.opt("mobile")
        val list = store.clients.filter { it.providerId == r.me.id }
            .filter { name == null || "${it.firstName} ${it.lastName}".lowercase().contains(name) }
            .filter { email == null || it.email.lowercase().contains(email) }
            .filter { mobile == null || it.firstMobile.contains(mobile) || it.secondMobile.contains(mobile) }
            .sortedByDescending { it.id }
        return ok("Clients retrieved successfully.", list.map(::clientView))
    }

    private fun addClient(r: ApiRequest): Map<String, Any?> {
        val firstName = r.req("first_name")
        // Email is optional but is validated when given. Missing text fields are stored as empty
        // strings.
        val email = r.opt("email")?.let { validEmail(it) } ?: ""
        val gender = validGender(r.opt("gender") ?: "")
        // accept_advertisement is stored as "1" or "0", and "0" is the default.
        val ad = adFlag(r.opt("accept_advertisement") ?: "0")
        val client = Client(
            id = store.nextId("client"), providerId = r.me.id, firstName = firstName, lastName = r.opt("last_name") ?: "",
            email = email, gender = gender, image = null, firstMobile = r.opt("first_mobile") ?: "",
            secondMobile = r.opt("second_mobile") ?: "", notificationBy = r.opt("notification_by") ?: "",
            acceptAdvertisement = ad, notes = r.opt("notes") ?: "", createdAt = now()
        )
        store.clients.add(client)
        return ok("Client added successfully.", clientView(client))
    }

    private fun updateClient(r: ApiRequest): Map<String, Any?> {
        val c = ownedClient(r)
        // A first_name key that is present but for which opt gives null is rejected; it does not
        // clear the name.
        if (r.has("first_name") && r.opt("first_name") == null) fail(422, "The first name field is required.")
        // All parsing and validation runs before the first assignment, so a 422 leaves the client
        // unchanged.
        val email = r.opt("email")?.let { validEmail(it) }
        val gender = r.opt("gender")?.let { validGender(it) }
        val ad = r.opt("accept_advertisement")?.let { adFlag(it) }
        r.opt("first_name")?.let { c.firstName = it }
        // For the optional text fields, a key that is present but for which opt gives null clears
        // the field to "". An absent key leaves the field as it is.
        if (r.has("last_name")) c.lastName = r.opt("last_name") ?: ""
        if (r.has("email")) c.email = email ?: ""
        gender?.let { c.gender = it }
        ad?.let { c.acceptAdvertisement = it }
        if (r.has("first_mobile")) c.firstMobile = r.opt("first_mobile") ?: ""
        if (r.has("second_mobile")) c.secondMobile = r.opt("second_mobile") ?: ""
        if (r.has("notification_by")) c.notificationBy = r.opt("notification_by") ?: ""
        if (r.has("notes")) c.notes = r.opt("notes") ?: ""
        (r.files["image"] ?: r.files.values.firstOrNull())?.let { c.image = saveFile("clients", it) }
        return ok("Client updated successfully.", clientView(c))
    }

    private fun deleteClient(r: ApiRequest): Map<String, Any?> {
        val c = ownedClient(r)
        // The client's reservations are removed first, so no reservation is left pointing at a
        // client that no longer exists.
        store.reservations.removeAll { it.clientId == c.id }
        store.clients.remove(c)
        return ok("Client deleted successfully.")
    }

    /**
     * Matching on both the id and the owner means another provider's client gets the same 404 as a
     * client that does not exist.
     */
    private fun ownedClient(r: ApiRequest): Client =
        store.clients.find { it.id == r.pathId && it.providerId == r.me.id } ?: fail(404, "Client not found.")

    // ------------------------------------------------------------------ staff and reservations

    private fun addEmployee(r: ApiRequest): Map<String, Any?> {
        // days is a comma-separated text that is trimmed, stripped of empty entries and
        // de-duplicated, so "1, 3,,3" becomes ["1", "3"]. The entries are kept as strings.
        val days = (r.opt("days") ?: "").split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        // The test `!= true` catches both a non-number (null) and a number outside 1..7 (false).
        if (days.any { d -> d.toIntOrNull()?.let { it in 1..7 } != true }) fail(422, "The days must be numbers from 1 (Saturday) to 7 (Friday).")
        val firstName = r.req("first_name")
        val email = r.opt("email")?.let { validEmail(it) } ?: ""
        val e = Employee(
            store.nextId("employee"), r.me.id, firstName, r.opt("last_name") ?: "", email, r.opt("first_mobile") ?: "", r.opt("second_mobile") ?: "",
            r.opt("work_time_from") ?: "", r.opt("work_time_to") ?: "", r.opt("block_time_from") ?: "", r.opt("block_time_to") ?: "", days
        )
        store.employees.add(e)
        return ok("Staff member added successfully.", employeeView(e))
    }

    private fun dayReservations(r: ApiRequest): Map<String, Any?> {
        val date = parseDate(r.req("date"))   // the app sends "yyyy-MM-dd 00:00:00": the first 10 chars count
        // Dates are compared as the ISO text that parseDate produces. Sorting by the time text
        // orders correctly because parseTime zero-pads it; ties are broken by id.
        val list = store.reservations.filter { it.providerId == r.me.id && it.date == date }.sortedWith(compareBy({ it.time }, { it.id }))
        return ok("Reservations retrieved successfully.", list.map(::reservationView))
    }

    private fun addReservation(r: ApiRequest): Map<String, Any?> {
        val me = r.me
        // The client must belong to the signed-in provider. Another provider's client gives 404
        // here.
        val client = store.clients.find { it.id == r.reqInt("client_id") && it.providerId == me.id } ?: fail(404, "Client not found.")
        val staff = ownedEmployee(r)
        val date = parseDate(r.req("date"))
        val time = parseTime(r.req("time"), "time")
        // The services come only from a JSON body. Without a services array there, the request
        // fails with 422.
        val items = r.json?.get("services")?.takeIf { it.isJsonArray }?.asJsonArray ?: fail(422, "The services field is required.")
        if (items.size() == 0) fail(422, "Choose at least one service.")
        // Each item may be a number or an object holding service_id. An unknown id, or one
        // belonging to another provider, fails before anything is stored.
        val services = items.map { item ->
            val id = serviceIdOf(item) ?: fail(422, "Each service needs a numeric service_id.")
            store.services.find { it.id == id && it.providerId == me.id } ?: fail(404, "Service $id not found.")
        }
        // A clash means the same staff member, the same date and exactly the same start time.
        // Durations are not compared.
        if (store.reservations.any { it.providerId == me.id && it.stuffId == staff.id && it.date == date && it.time == time })
            fail(422, "This staff member already has a reservation at that time.")
        // A blocked span includes its start and excludes its end: a block from 10:00 to 12:00
        // rejects 10:00 and 11:59 but allows 12:00. Comparing the text works because every time is
        // zero-padded HH:mm.
        if (store.blockedTimes.any { it.stuffId == staff.id && it.date == date && it.startTime <= time && time < it.endTime })
            fail(422, "This staff member is not available at that time (blocked).")
        // Each line copies the service's name, time and price, so later edits to a service, or its
        // deletion, leave the reservation as booked. The total is the sum of the line prices.
        val lines = services.map { ReservationLine(it.id, it.name, it.time.toString(), it.price) }
        val res = Reservation(store.nextId("reservation"), me.id, client.id, staff.id, date, time, r.opt("notes") ?: "",
            r.opt("no_hours") ?: "", lines, lines.sumOf { it.price }, now())
        store.reservations.add(res)
        // The provider gets a notification for the booking, and its image is the first chosen
        // service's image.
        notify(me, "reservation", "New reservation", "${fullName(client.firstName, client.lastName)} booked " +
            "${lines.joinToString { it.serviceName }} on $date at $time.", services.first().image, res.id)
        return ok("Reservation added successfully.", detailsView(res))
    }

    private fun blockTime(r: ApiRequest): Map<String, Any?> {
        val staff = ownedEmployee(r)
        val date = parseDate(r.req("date"))
        val start = parseTime(r.req("start_time"), "start time")
        val end = parseTime(r.req("end_time"), "end time")
        // Equal start and end times fail as well. Both were normalised by parseTime, so comparing
        // the text compares the clock times.
        if (start >= end) fail(422, "The start time must be before the end time.")
        val b = BlockedTime(store.nextId("blocked_time"), r.me.id, staff.id, date, start, end, r.opt("description") ?: "")
        store.blockedTimes.add(b)
        notify(r.me, "blocked_time", "Time blocked", "${fullName(staff.firstName, staff.lastName)} is blocked on $date from $start to $end.", null, b.id)
        return ok("Time blocked successfully.", mapOf("id" to b.id, "provider_id" to b.providerId, "stuff_id" to b.stuffId, "date" to b.date,
            "start_time" to b.startTime, "end_time" to b.endTime, "description" to b.description))
    }

    private fun reservationDetails(r: ApiRequest): Map<String, Any?> {
        // The reservation is looked up by the path id and must belong to the signed-in provider;
        // any other id gives 404.
        val res = store.reservations.find { it.id == r.pathId && it.providerId == r.me.id } ?: fail(404, "Reservation not found.")
        return ok("Reservation retrieved successfully.", detailsView(res))
    }

    /**
     * The staff member is read from the stuff_id parameter, not from the path, and must belong to
     * the signed-in provider.
     */
    private fun ownedEmployee(r: ApiRequest): Employee =
        store.employees.find { it.id == r.reqInt("stuff_id") && it.providerId == r.me.id } ?: fail(404, "Staff member not found.")

    /**
     * A missing value, or one that is not a JSON primitive, gives "", and a number gives its text.
     */
    private fun text(el: JsonElement?): String = if (el != null && el.isJsonPrimitive) el.asString else ""

    /**
     * The inputs 5, "5" and {"service_id":5} all give 5. {"id":5}, or a value that cannot be read
     * as an int, gives null, and the caller turns null into a 422.
     */
    private fun serviceIdOf(item: JsonElement): Int? = try {
        if (item.isJsonObject) item.asJsonObject.get("service_id")?.asInt else item.asInt
    } catch (e: RuntimeException) { null }

    // ------------------------------------------------------------------ categories and services

    private fun addCategory(r: ApiRequest): Map<String, Any?> {
        val ar = r.opt("name_ar")
        val en = r.opt("name_en")
        // At least one name is required, and a missing name copies the other: sending only name_en
        // "Hair" stores "Hair" in both fields.
        if (ar == null && en == null) fail(422, "The name field is required.")
        val image = r.files["image"] ?: r.files.values.firstOrNull() ?: fail(422, "The image field is required.")
        val cat = Category(store.nextId("category"), r.me.id, ar ?: en!!, en ?: ar!!, saveFile("categories", image))
        store.categories.add(cat)
        return ok("Category added successfully.", categoryView(r, cat))
    }

    private fun updateCategory(r: ApiRequest): Map<String, Any?> {
        // The category is chosen by the category_id parameter. Only the names and image that are
        // sent are changed.
        val cat = ownedCategory(r)
        r.opt("name_ar")?.let { cat.nameAr = it }
        r.opt("name_en")?.let { cat.nameEn = it }
        (r.files["image"] ?: r.files.values.firstOrNull())?.let { cat.image = saveFile("categories", it) }
        return ok("Category updated successfully.", categoryView(r, cat))
    }

    private fun deleteCategory(r: ApiRequest): Map<String, Any?> {
        val cat = ownedCategory(r)
        store.services.removeAll { it.categoryId == cat.id }   // reservations keep their snapshot lines
        store.categories.remove(cat)
        return ok("Category deleted successfully.")
    }

    private fun addService(r: ApiRequest): Map<String, Any?> {
        val cat = ownedCategory(r)
        val name = r.req("name")
        // The price must parse as a finite number of zero or more. The time must be a whole
        // number, so "30.0" becomes 30 while "30.5" fails.
        val price = price(r.req("price"))
        val time = wholeTime(r.req("time"))
        val image = r.files["image"] ?: r.files.values.firstOrNull() ?: fail(422, "The image field is required.")
        val s = Service(store.nextId("service"), r.me.id, cat.id, name, r.opt("description") ?: "", price, time, saveFile("services", image))
        store.services.add(s)
        return ok("Service added successfully.", serviceView(s))
    }

    private fun updateService(r: ApiRequest): Map<String, Any?> {
        val s = store.services.find { it.id == r.reqInt("service_id") && it.providerId == r.me.id } ?: fail(404, "Service not found.")
        // A service moves to another category only when category_id is sent, and that category
        // must also belong to this provider. All parsing runs before any field changes.
        val cat = if (r.opt("category_id") != null) ownedCategory(r) else null
        val price = r.opt("price")?.let { price(it) }
        val time = r.opt("time")?.let { wholeTime(it) }
        cat?.let { s.categoryId = it.id }
        r.opt("name")?.let { s.name = it }
        if (r.has("description")) s.description = r.opt("description") ?: ""
        price?.let { s.price = it }
        time?.let { s.time = it }
        (r.files["image"] ?: r.files.values.firstOrNull())?.let { s.image = saveFile("services", it) }
        return ok("Service updated successfully.", serviceView(s))
    }

    /**
     * The id comes from the category_id parameter. Another provider's category gives the same 404
     * as a category that does not exist.
     */
    private fun ownedCategory(r: ApiRequest): Category =
        store.categories.find { it.id == r.reqInt("category_id") && it.providerId == r.me.id } ?: fail(404, "Category not found.")

    // ------------------------------------------------------------------ home: about me, notes, work days, portfolio

    private fun aboutMe(r: ApiRequest): Map<String, Any?> {
        val p = r.me
        // Notes are ordered by the position that updateNotes assigns, counting from 1.
        val notes = store.notes.filter { it.providerId == p.id }.sortedBy { it.position }.map { mapOf("text" to it.text) }
        // Only the days that are stored are listed, and each one is marked as chosen.
        val days = store.workdays.filter { it.providerId == p.id }.sortedBy { it.day }.map {
            mapOf("day_id" to it.day, "day_name" to dayName(r, it.day), "provider_id" to p.id, "time_from" to it.timeFrom,
                "time_to" to it.timeTo, "isChosen" to true)
        }
        val information = listOf(mapOf("name" to fullName(p.firstName, p.lastName), "bref" to p.bref))   // never empty
        return ok("Profile details retrieved successfully.", mapOf("information" to information, "notes" to notes, "workdays" to days))
    }

    private fun updateNotes(r: ApiRequest): Map<String, Any?> {
        val items = r.json?.get("notes")?.takeIf { it.isJsonArray }?.asJsonArray ?: fail(422, "The notes field is required.")
        // Each item may be a string or an object with a text field. Items are trimmed and blank
        // ones dropped, so ["a", {"text":" b "}, ""] stores note 1 "a" and note 2 "b". Any other
        // item fails before any old note is removed.
        val texts = items.map { el ->
            when {
                el.isJsonPrimitive -> el.asString
                el.isJsonObject && el.asJsonObject.has("text") -> text(el.asJsonObject.get("text"))
                else -> fail(422, "Each note must be a string.")
            }.trim()
        }.filter { it.isNotEmpty() }
        // The old notes are removed and replaced by the new list in full.
        store.notes.removeAll { it.providerId == r.me.id }
        texts.forEachIndexed { i, t -> store.notes.add(Note(r.me.id, i + 1, t)) }
        return ok("Notes updated successfully.")
    }

    private fun updateWorkdays(r: ApiRequest): Map<String, Any?> {
        val items = r.json?.get("days")?.takeIf { it.isJsonArray }?.asJsonArray ?: fail(422, "The days field is required.")
        val days = items.map { el ->
            val o = if (el.isJsonObject) el.asJsonObject else fail(422, "Each day must be an object.")
            // A day that is missing or cannot be read as an int becomes null and fails on the next
            // line with a 422.
            val day = try { o.get("day")?.asInt } catch (e: RuntimeException) { null }
            if (day == null || day !in 1..7) fail(422, "The day must be a number from 1 (Saturday) to 7 (Friday).")
            Workday(r.me.id, day, text(o.get("time_from")), text(o.get("time_to")))
        }.associateBy { it.day }.values   // one row per day, the last one wins
        // All items are validated before this point, so the provider's work days are replaced only
        // once the whole list is valid.
        store.workdays.removeAll { it.providerId == r.me.id }
        store.workdays.addAll(days)
        return ok("Work days updated successfully.")
    }

    private fun addImage(r: ApiRequest): Map<String, Any?> {
        val image = r.files["image"] ?: r.files.values.firstOrNull() ?: fail(422, "The image field is required.")
        // The description is optional, and the image path is relative to storage.
        val w = WorkImage(store.nextId("work"), r.me.id, saveFile("works", image), r.opt("description") ?: "")
        store.works.add(w)
        return ok("Image added successfully.", workView(w))
    }

    private fun deleteImage(r: ApiRequest): Map<String, Any?> {
        // The image is found by the path id and must belong to the signed-in provider.
        val w = store.works.find { it.id == r.pathId && it.providerId == r.me.id } ?: fail(404, "Image not found.")
        store.works.remove(w)
        return ok("Image deleted successfully.")
    }

    // ------------------------------------------------------------------ products and notifications

    private fun products(r: ApiRequest): Map<String, Any?> {
        // The search matches a case-insensitive substring of either the Arabic or the English
        // name. Results come newest id first.
        val q = r.opt("search_by_name")?.lowercase()
        val list = store.products.filter { it.providerId == r.me.id }
            .filter { q == null || it.nameAr.lowercase().contains(q) || it.nameEn.lowercase().contains(q) }
            .sortedByDescending { it.id }
        return ok("Products retrieved successfully.", list.map { productView(r, it) })
    }

    private fun addProduct(r: ApiRequest): Map<String, Any?> {
        // All four name and description fields are required, as is the price.
        val nameAr = r.req("name_ar"); val nameEn = r.req("name_en")
        val descAr = r.req("description_ar"); val descEn = r.req("description_en")
        val price = price(r.req("price"))
        val image = r.files["image"] ?: r.files.values.firstOrNull() ?: fail(422, "The image field is required.")
        val product = Product(store.nextId("product"), r.me.id, nameAr, nameEn, descAr, descEn, price, saveFile("products", image))
        store.products.add(product)
        return ok("Product added successfully.", productView(r, product))
    }

    private fun notifications(r: ApiRequest): Map<String, Any?> {
        val list = store.notifications.filter { it.userId == r.me.id }.sortedByDescending { it.id }.map {
            mapOf("id" to it.id, "type" to it.type, "user_id" to it.userId, "title" to it.title, "message" to it.message,
                "image_link" to url(it.image), "object_type" to it.objectType, "object_id" to it.objectId, "created_at" to it.createdAt)
        }
        // Everything is returned as a single page, and per_page is at least 15.
        val page = mapOf("data" to list, "current_page" to 1, "last_page" to 1, "per_page" to maxOf(15, list.size), "total" to list.size)
        return ok("Notifications retrieved successfully.", page)
    }

    private fun notify(p: Provider, type: String, title: String, message: String, image: String?, objectId: Int) {
        // The type is stored a second time as the object type, and objectId points at the
        // reservation or blocked time that was created.
        store.notifications.add(Notification(store.nextId("notification"), p.id, type, title, message, image, type, objectId, now()))
    }

    // ------------------------------------------------------------------ JSON views (field names as the app's models read them)

    private fun ok(message: String): Map<String, Any?> = linkedMapOf("isSuccessful" to true, "status" to "success", "message" to message)
    /**
     * The data entry follows the three status entries. A map built with plus from a LinkedHashMap
     * keeps that order.
     */
    private fun ok(message: String, data: Any?): Map<String, Any?> = ok(message) + ("data" to data)

    /**
     * A null path stays null. storageUrl is asked again on every call.
     */
    private fun url(path: String?): String? = path?.let { storageUrl() + it }
    /**
     * Any language other than "en", including none, gives the Arabic text.
     */
    private fun loc(r: ApiRequest, ar: String, en: String) = if (r.lang == "en") en else ar
    private fun idName(id: Int, name: String) = mapOf("id" to id, "name" to name)
    /**
     * trim drops the joining space when the last name is empty, so "Lee" and "" give "Lee".
     */
    private fun fullName(first: String, last: String) = "$first $last".trim()
    /** Whole amounts as JSON integers (50, not 50.0). */
    private fun num(d: Double): Number = if (d % 1.0 == 0.0 && Math.abs(d) < 1e15) d.toLong() else d
    /**
     * 50.0 becomes "50" and 12.5 becomes "12.5".
     */
    private fun priceText(d: Double): String = num(d).toString()

    /** The app's UserModel; [token] only for the signed-in user's own responses. */
    private fun userView(r: ApiRequest, p: Provider, token: String?): Map<String, Any?> {
        // A city or country that is missing keeps its id in the response but gets an empty name.
        val city = store.cities.find { it.id == p.cityId }
        val country = store.countries.find { it.id == p.countryId }
        val m = linkedMapOf<String, Any?>(
            "id" to p.id, "type" to p.type, "first_name" to p.firstName, "last_name" to p.lastName, "email" to p.email,
            "mobile" to p.mobile, "gender" to p.gender, "image" to url(p.image), "identity_card" to url(p.identityCard),
            "bref" to p.bref, "latitude" to p.latitude, "longitude" to p.longitude,
            "city" to idName(p.cityId, city?.let { loc(r, it.nameAr, it.nameEn) } ?: ""),
            "country" to idName(p.countryId, country?.let { loc(r, it.nameAr, it.nameEn) } ?: ""),
            "notification_toggle" to p.notificationToggle, "wallet" to num(p.wallet), "created_at" to p.createdAt
        )
        // The token is added only when one is passed in; the views of category and product owners
        // pass null.
        if (token != null) m["token"] = token
        return m
    }

    /**
     * The provider is expected to exist: first throws NoSuchElementException when none has this
     * id.
     */
    private fun owner(id: Int) = store.providers.first { it.id == id }

    /**
     * Client-profile counts, from the clock (the app has no reservation status):
     * all_resrvations = every reservation of the client; reservations.pending = starts after now;
     * reservations.completed = has started (start <= now); finish_resrvations = has ended
     * (start + no_hours hours <= now; a non-numeric no_hours counts as 0, i.e. same as completed).
     */
    private fun clientView(c: Client): Map<String, Any?> {
        val now = LocalDateTime.now()
        val all = store.reservations.filter { it.clientId == c.id }
        // LocalDate.parse and LocalTime.parse accept the ISO date and the zero-padded HH:mm that
        // parseDate and parseTime store.
        val starts = all.map { LocalDateTime.of(LocalDate.parse(it.date), LocalTime.parse(it.time)) to (it.noHours.toDoubleOrNull() ?: 0.0) }
        val completed = starts.count { !it.first.isAfter(now) }
        // Hours are converted to whole minutes, so no_hours "1.5" adds 90. A reservation at 10:00
        // seen at 11:00 counts as completed but not finished; seen at 11:30 it counts as both.
        val finished = starts.count { !it.first.plusMinutes((it.second * 60).toLong()).isAfter(now) }
        return linkedMapOf(
            "id" to c.id, "provider_id" to c.providerId, "first_name" to c.firstName, "last_name" to c.lastName, "email" to c.email,
            "gender" to c.gender, "image" to c.image /* storage-relative: the app prepends its storage URL */,
            "first_mobile" to c.firstMobile, "second_mobile" to c.secondMobile, "notification_by" to c.notificationBy,
            "accept_advertisement" to c.acceptAdvertisement, "notes" to c.notes,
            "all_resrvations" to mapOf("count" to all.size), "finish_resrvations" to mapOf("count" to finished),
            "reservations" to mapOf("pending" to mapOf("count" to all.size - completed), "completed" to mapOf("count" to completed)),
            "created_at" to c.createdAt
        )
    }

    private fun employeeView(e: Employee): Map<String, Any?> = linkedMapOf(
        "id" to e.id, "provider_id" to e.providerId, "first_name" to e.firstName, "last_name" to e.lastName, "email" to e.email,
        "first_mobile" to e.firstMobile, "second_mobile" to e.secondMobile, "work_time_from" to e.workTimeFrom,
        "work_time_to" to e.workTimeTo, "block_time_from" to e.blockTimeFrom, "block_time_to" to e.blockTimeTo, "days" to e.days
    )

    /**
     * The owner is embedded without a token.
     */
    private fun categoryView(r: ApiRequest, c: Category): Map<String, Any?> = linkedMapOf(
        "id" to c.id, "provider_id" to c.providerId, "name" to loc(r, c.nameAr, c.nameEn), "name_ar" to c.nameAr,
        "name_en" to c.nameEn, "image" to url(c.image), "provider" to userView(r, owner(c.providerId), null)
    )

    /** CategoryService: price and time as strings, time an integer string. */
    private fun serviceView(s: Service): Map<String, Any?> = linkedMapOf(
        "id" to s.id, "category_id" to s.categoryId, "provider_id" to s.providerId, "name" to s.name, "description" to s.description,
        "image" to url(s.image), "price" to priceText(s.price), "time" to s.time.toString()
    )

    /** ServiceModel (my-all-services): price a number. */
    private fun serviceModelView(s: Service): Map<String, Any?> = linkedMapOf(
        "service_id" to s.id, "name" to s.name, "service_name" to s.name, "service_time" to s.time.toString(),
        "price" to num(s.price), "total" to num(s.price), "category_id" to s.categoryId, "image" to url(s.image)
    )

    /**
     * A client or staff member that no longer exists keeps its id in the response but gets an
     * empty name.
     */
    private fun clientRef(id: Int) = idName(id, store.clients.find { it.id == id }?.let { fullName(it.firstName, it.lastName) } ?: "")
    private fun staffRef(id: Int) = idName(id, store.employees.find { it.id == id }?.let { fullName(it.firstName, it.lastName) } ?: "")

    /** ReservationModel (day list). */
    private fun reservationView(res: Reservation): Map<String, Any?> = linkedMapOf(
        "id" to res.id, "provider_id" to res.providerId, "service_id" to res.lines.firstOrNull()?.serviceId,
        "client_id" to res.clientId, "client" to clientRef(res.clientId), "stuff_id" to res.stuffId, "stuff" to staffRef(res.stuffId),
        "date" to res.date, "time" to res.time, "notes" to res.notes, "no_hours" to res.noHours, "total" to num(res.total),
        "services" to res.lines.map {
            // Prices go through num, so 12.5 stays 12.5 and 50.0 becomes 50.
            mapOf("service_id" to it.serviceId, "name" to it.serviceName, "service_name" to it.serviceName,
                "service_time" to it.serviceTime, "price" to num(it.price), "total" to num(it.price))
        }
    )

    /** ReservationDetails: total, price and per-line total are JSON integers. */
    private fun detailsView(res: Reservation): Map<String, Any?> = linkedMapOf(
        "id" to res.id, "provider_id" to res.providerId, "client_id" to res.clientId, "client" to clientRef(res.clientId),
        "stuff_id" to res.stuffId, "stuff" to staffRef(res.stuffId), "date" to res.date, "time" to res.time,
        "notes" to res.notes, "no_hours" to res.noHours, "total" to Math.round(res.total),
        "services" to res.lines.map {
            // Math.round gives a Long, so 12.5 becomes 13, unlike the day list, which keeps 12.5.
            mapOf("service_id" to it.serviceId, "service_name" to it.serviceName, "service_time" to it.serviceTime,
                "price" to Math.round(it.price), "total" to Math.round(it.price))
        }
    )

    private fun workView(w: WorkImage): Map<String, Any?> =
        linkedMapOf("id" to w.id, "provider_id" to w.providerId, "image_link" to url(w.image), "description" to w.description)

    private fun productView(r: ApiRequest, p: Product): Map<String, Any?> = linkedMapOf(
        "id" to p.id, "provider_id" to p.providerId, "name" to loc(r, p.nameAr, p.nameEn), "name_ar" to p.nameAr, "name_en" to p.nameEn,
        "description" to loc(r, p.descriptionAr, p.descriptionEn), "description_ar" to p.descriptionAr,
        "description_en" to p.descriptionEn, "price" to num(p.price), "image" to url(p.image),
        "provider" to userView(r, owner(p.providerId), null)
    )

    /**
     * The index is day - 1, so 1 gives Saturday and 7 gives Friday. A day outside 1..7 throws
     * IndexOutOfBoundsException, and the callers check the range first.
     */
    private fun dayName(r: ApiRequest, day: Int): String {
        val ar = listOf("السبت", "الأحد", "الاثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة")
        val en = listOf("Saturday", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday")
        return loc(r, ar[day - 1], en[day - 1])
    }

    // ------------------------------------------------------------------ helpers

    private fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /**
     * Every byte becomes two lowercase hex digits, so n bytes give 2n characters.
     */
    private fun randomHex(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /**
     * The SHA-256 digest of "salt:password" is written as 64 hex characters and compared as text
     * in login.
     */
    private fun hash(salt: String, password: String): String =
        MessageDigest.getInstance("SHA-256").digest("$salt:$password".toByteArray()).joinToString("") { "%02x".format(it) }

    private fun issueToken(p: Provider): String {
        // 32 random bytes make a 64-character token that handle looks up on each request.
        val token = randomHex(32)
        store.tokens.add(AuthToken(token, p.id, now()))
        return token
    }

    /**
     * lastOrNull returns the newest entry for this email that has not yet expired.
     */
    private fun currentReset(email: String): PasswordReset? =
        store.passwordResets.lastOrNull { it.email.equals(email, true) && it.expiresAt > System.currentTimeMillis() }

    private fun validEmail(email: String): String =
        if (Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) email else fail(422, "The email must be a valid email address.")

    /**
     * Only the length is checked; there is no rule about the characters used.
     */
    private fun validPassword(password: String): String =
        if (password.length >= 5) password else fail(422, "The password must be at least 5 characters.")

    /**
     * The empty string is allowed, so gender may stay unset.
     */
    private fun validGender(g: String): String =
        if (g in listOf("", "male", "female", "other")) g else fail(422, "The gender must be male, female or other.")

    /**
     * The city must exist and belong to the given country, otherwise the answer is 422.
     */
    private fun validCity(cityId: Int, countryId: Int): City =
        store.cities.find { it.id == cityId && it.countryId == countryId } ?: fail(422, "The selected city id is invalid for that country.")

    /**
     * Each yes and no form is stored as "1" or "0" respectively.
     */
    private fun adFlag(v: String): String = when (v.lowercase()) {
        "1", "true", "yes" -> "1"
        "0", "false", "no" -> "0"
        else -> fail(422, "The accept advertisement field must be 1 or 0.")
    }

    /**
     * Only a coordinate that is sent is checked, and it is kept as the text sent.
     */
    private fun coordinate(r: ApiRequest, name: String, default: String): String {
        val v = r.opt(name) ?: return default
        return if (v.toDoubleOrNull() != null) v else fail(422, "The $name must be a number.")
    }

    /**
     * "NaN" fails because every comparison with NaN is false, and "Infinity" fails the isInfinite
     * check.
     */
    private fun price(v: String): Double =
        v.toDoubleOrNull()?.takeIf { it >= 0 && !it.isInfinite() } ?: fail(422, "The price must be a non-negative number.")

    /**
     * "45" and "45.0" give 45, while "45.5", "-1" and "100000" fail.
     */
    private fun wholeTime(v: String): Int =
        v.toDoubleOrNull()?.takeIf { it >= 0 && it % 1.0 == 0.0 && it < 100000 }?.toInt() ?: fail(422, "The time must be a whole number.")

    private fun parseDate(v: String): String = try {
        // Only the first 10 characters after trimming count, so "yyyy-MM-dd 00:00:00" works. An
        // unpadded month or day fails to parse.
        LocalDate.parse(v.trim().take(10)).toString()
    } catch (e: RuntimeException) { fail(422, "The date must be yyyy-MM-dd.") }

    /** "9:5", "09:05" or "09:05:00" → "09:05". */
    private fun parseTime(v: String, label: String): String {
        // Seconds are accepted and then dropped.
        val m = Regex("^(\\d{1,2}):(\\d{1,2})(:\\d{1,2})?$").matchEntire(v.trim()) ?: fail(422, "The $label must be HH:mm.")
        val (h, min) = m.destructured
        // The regex allows up to two digits in each field, so the range is checked here: "24:00"
        // and "9:60" fail.
        if (h.toInt() > 23 || min.toInt() > 59) fail(422, "The $label must be HH:mm.")
        // Zero-padding makes comparing the text give the same order as comparing the clock times,
        // which reservations and blocked times rely on.
        return "%02d:%02d".format(h.toInt(), min.toInt())
    }

    /** Stores an upload under <dir>/<random>.<ext> and returns that storage-relative path. */
    private fun saveFile(dir: String, upload: Upload): String {
        // The file name's extension is used when it is one to five lowercase letters or digits,
        // else the content type's subtype, else "jpg": "photo.JPEG" gives "jpeg", and "blob" sent
        // as image/png gives "png".
        val ext = upload.fileName.substringAfterLast('.', "").lowercase().takeIf { it.matches(Regex("[a-z0-9]{1,5}")) }
            ?: upload.contentType.substringAfter('/', "").substringBefore(';').lowercase().takeIf { it.matches(Regex("[a-z0-9]{1,5}")) }
            ?: "jpg"
        val path = "$dir/${randomHex(8)}.$ext"
        // The upload's own type is kept only when it starts with "image/"; otherwise the type is
        // guessed from the path, with octet-stream as the last resort.
        val type = upload.contentType.takeIf { it.startsWith("image/") } ?: URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream"
        // Files are keyed by their relative path, the same value url() later puts the storage URL
        // in front of.
        store.files[path] = StoredFile(path, type, upload.bytes)
        return path
    }
}
