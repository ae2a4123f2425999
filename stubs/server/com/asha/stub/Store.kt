/*
 * Keeps all server state in mutable lists held by one Store, with a counter per kind of record
 * handing out ids: nextId merges 1 into that kind's count, so it returns 1 on the first call and
 * one more on each later call. The init block seeds reference data and advances the counters to
 * match. Countries carry fixed ids 1 to 3 but still call nextId("country") once each, so the next
 * country id is 4. Cities take ids 1 to 7 in seed order, and questions take 1 to 3. Uploaded files
 * are kept in insertion order by their relative path.
 */
package com.asha.stub

// In-memory data of the stub server. Plain data classes with public fields, readable by tests.
// Image fields hold the storage-relative path (e.g. "categories/3f2a9c.jpg"); the JSON views turn
// them into absolute URLs (except for clients, whose relative path is sent as is).

data class Provider(
    val id: Int, var type: String = "provider", var firstName: String, var lastName: String = "",
    var email: String, var mobile: String, var passwordSalt: String, var passwordHash: String, var gender: String,
    var image: String? = null, var identityCard: String? = null, var bref: String = "",
    var latitude: String, var longitude: String, var cityId: Int, var countryId: Int,
    var notificationToggle: Boolean = true, var wallet: Double = 0.0, var fcm: String = "", var osType: String = "",
    val createdAt: String
)

data class AuthToken(val token: String, val providerId: Int, val createdAt: String)

data class PasswordReset(val email: String, val code: String, val expiresAt: Long, var verified: Boolean = false)

data class Country(val id: Int, val nameAr: String, val nameEn: String)

data class City(val id: Int, val countryId: Int, val nameAr: String, val nameEn: String)

data class Client(
    val id: Int, val providerId: Int, var firstName: String, var lastName: String, var email: String,
    var gender: String, var image: String?, var firstMobile: String, var secondMobile: String,
    var notificationBy: String, var acceptAdvertisement: String /* "1" or "0" */, var notes: String, val createdAt: String
)

/** A staff member ("stuff" in the app's API); days: "1" = Saturday ... "7" = Friday. */
data class Employee(
    val id: Int, val providerId: Int, var firstName: String, var lastName: String, var email: String,
    var firstMobile: String, var secondMobile: String, var workTimeFrom: String, var workTimeTo: String,
    var blockTimeFrom: String, var blockTimeTo: String, var days: List<String>
)

data class Category(val id: Int, val providerId: Int, var nameAr: String, var nameEn: String, var image: String?)

data class Service(
    val id: Int, val providerId: Int, var categoryId: Int, var name: String, var description: String,
    var price: Double, var time: Int, var image: String?
)

/** Snapshot of a service at booking time. */
data class ReservationLine(val serviceId: Int, val serviceName: String, val serviceTime: String, val price: Double)

/** date is yyyy-MM-dd, time HH:mm; total = sum of the lines' prices. */
data class Reservation(
    val id: Int, val providerId: Int, val clientId: Int, val stuffId: Int, val date: String, val time: String,
    val notes: String, val noHours: String, val lines: List<ReservationLine>, val total: Double, val createdAt: String
)

data class BlockedTime(
    val id: Int, val providerId: Int, val stuffId: Int, val date: String, val startTime: String, val endTime: String,
    val description: String
)

data class Product(
    val id: Int, val providerId: Int, var nameAr: String, var nameEn: String, var descriptionAr: String,
    var descriptionEn: String, var price: Double, var image: String?
)

/** A portfolio ("my works") image. */
data class WorkImage(val id: Int, val providerId: Int, val image: String, val description: String)

data class Note(val providerId: Int, val position: Int, val text: String)

data class Workday(val providerId: Int, val day: Int, val timeFrom: String, val timeTo: String)

data class Notification(
    val id: Int, val userId: Int, val type: String, val title: String, val message: String, val image: String?,
    val objectType: String, val objectId: Int, val createdAt: String
)

data class ContactMessage(val id: Int, val providerId: Int, val email: String, val subject: String, val message: String, val createdAt: String)

data class SettingPage(val name: String, val displayName: String, val title: String, val text: String)

data class Question(val id: Int, val question: String, val answer: String)

class StoredFile(val path: String, val contentType: String, val bytes: ByteArray)

class Store {
    val providers = mutableListOf<Provider>()
    val tokens = mutableListOf<AuthToken>()
    val passwordResets = mutableListOf<PasswordReset>()
    val countries = mutableListOf<Country>()
    val cities = mutableListOf<City>()
    val clients = mutableListOf<Client>()
    val employees = mutableListOf<Employee>()
    val categories = mutableListOf<Category>()
    val services = mutableListOf<Service>()
    val reservations = mutableListOf<Reservation>()
    val blockedTimes = mutableListOf<BlockedTime>()
    val products = mutableListOf<Product>()
    val works = mutableListOf<WorkImage>()
    val notes = mutableListOf<Note>()
    val workdays = mutableListOf<Workday>()
    val notifications = mutableListOf<Notification>()
    val contacts = mutableListOf<ContactMessage>()
    val pages = mutableListOf<SettingPage>()
    val questions = mutableListOf<Question>()
    /** Uploaded files by storage-relative path, served under /storage/app/<path>. */
    val files = LinkedHashMap<String, StoredFile>()

    private val counters = HashMap<String, Int>()
    fun nextId(kind: String): Int = counters.merge(kind, 1, Int::plus)!!

    init {
        // Reference data only: countries with cities, the three setting pages, a small FAQ.
        val seed = listOf(
            Country(1, "السعودية", "Saudi Arabia") to listOf("الرياض" to "Riyadh", "جدة" to "Jeddah", "الدمام" to "Dammam"),
            Country(2, "مصر", "Egypt") to listOf("القاهرة" to "Cairo", "الإسكندرية" to "Alexandria"),
            Country(3, "الإمارات", "United Arab Emirates") to listOf("دبي" to "Dubai", "أبوظبي" to "Abu Dhabi")
        )
        for ((country, names) in seed) {
            countries.add(country)
            nextId("country")
            for ((ar, en) in names) cities.add(City(nextId("city"), country.id, ar, en))
        }
        pages.add(SettingPage("terms", "Terms and conditions", "Terms and conditions",
            "By using Asha Provider you agree to keep your account details accurate and to honour the reservations you accept."))
        pages.add(SettingPage("policy", "Usage policy", "Usage policy",
            "Your data is used only to run your bookings. Client details you enter stay visible to your account only."))
        pages.add(SettingPage("about_app", "About the app", "About Asha Provider",
            "Asha Provider helps salons and beauty professionals manage services, staff, clients and reservations."))
        questions.add(Question(nextId("question"), "How do I add a service?", "Open Home, choose a category and tap the add button."))
        questions.add(Question(nextId("question"), "How do I block a time?", "Open a day in Reservations and choose \"block time\" from the menu."))
        questions.add(Question(nextId("question"), "Can I turn notifications off?", "Yes, use the switch in Settings."))
    }
}
