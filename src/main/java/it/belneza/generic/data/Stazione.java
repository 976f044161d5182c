/*
 * Models one fuel station and moves it between three forms: a row of the stations table, a Parcel,
 * and a ContentValues map. load() queries the provider at contentUri() and hands the cursor to the
 * cursor constructor. saveToProvider() sends toContentValues() back through the same URI, and
 * createTable() and upgradeTable() define the columns both paths depend on. The Parcel constructor
 * and writeToParcel() share one field order that must stay in step. Display helpers turn the raw
 * company code, type code, fuel flags and service letters into text, logos and URLs, and
 * getStatus() derives the status once and then reuses it.
 */
package it.belneza.generic.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import it.belneza.generic.data.contentprovider.DbTable;
import it.belneza.pompebianche.R;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Contiene il modello dati della singola stazione di servizio.
 * 
 */
public class Stazione extends GeoPlace implements DbTable {
    /**
     * Creator handed to the platform to rebuild instances from a Parcel; it works together with
     * writeToParcel() and the Parcel constructor, which define the byte layout.
     */
    public static final Parcelable.Creator<Stazione> CREATOR = new StazioneCreator();

    /**
     * One static value shared by all instances; contentUri(Context) builds it from the first
     * context passed in and reuses it afterwards.
     */
    private static Uri contentUri;
    /**
     * Assigned only inside getStatus() and never reset, so changing status or onStrike after the
     * first getStatus() call does not change the returned value.
     */
    private StationStatus cachedStatus = null;
    /**
     * Set by the cursor constructor, setFavorite() and toggleFavorite() only. It is not part of
     * the Parcel layout or of toContentValues(), so a copy rebuilt from a Parcel starts with
     * false.
     */
    private boolean favorite;

    /** Identificativo della stazione */
    public int stationId;
    /** Data/ora di creazione */
    public String created;

    /** Codice compagnia */
    public String company;
    /** Descrizione della stazione */
    public String name;
    /** Nome della via */
    public String address;
    /** Nome del paese */
    public String city;
    /** Presenza del carburante benzina */
    public boolean hasBenzina;
    /** Presenza del carburante benzina speciale */
    public boolean hasBenzinaSpeciale;
    /** Presenza del carburante gasolio */
    public boolean hasDiesel;
    /** Presenza del carburante gasolio speciale */
    public boolean hasDieselSpeciale;
    /** Presenza del carburante GPL */
    public boolean hasGpl;
    /** Presenza del carburante metano */
    public boolean hasMetano;
    /** Data dell'ultimo aggiornamento */
    public String lastUpdate;
    /** Tipo di stazione (es. A4b) */
    public String type;
    /** Numero di telefono della stazione */
    public String phone;
    /** Provincia di appartenenza della stazione */
    public String district;
    /** Cap della stazione */
    public String zip;
    /** Utente associato alla stazione */
    public String user;
    /** Numero di foto associate al distributore */
    public int photos;
    /** Contiene le info sui servizi disponibili */
    public String services;
    /** Orari della stazione */
    public String orari;
    /** Se la stazione ha il servizio streetview, latitudine del punto dal quale si scatta la foto */
    public String svLat;
    /** Se la stazione ha il servizio streetview, longitudine del punto dal quale si scatta la foto */
    public String svLon;
    /** Se la stazione ha il servizio streetview, direzione della foto a 360° */
    public String svYaw;
    /** Se la stazione ha il servizio streetview, inclinazione della foto */
    public String svPitch;
    /** Se la stazione ha il servizio streetview, dettaglio zoom */
    public String svZoom;
    /** Stato del distributore (in chiusura/apertura/costruzione) */
    public String status;
    /** Indica se la stazione è in sciopero o meno */
    public boolean onStrike;
    /** Tag che collegano la stazione alle promozioni */
    public String tags;

    /**
     * Text fields start as empty strings so that equals, contains and compareTo calls in
     * typeDescription(), isMotorway() and servicesText() work on a fresh object. created stays
     * null and position is not assigned here; toContentValues() and writeToParcel() read
     * position.latitude, so position must hold a LatLng before either is called.
     */
    public Stazione() {
        company = "";
        name = "";
        address = "";
        city = "";
        type = "";
        phone = "";
        district = "";
        zip = "";
        user = "";
        services = "";
        orari = "";
        svLat = "";
        svLon = "";
        svYaw = "";
        svPitch = "";
        svZoom = "";
        status = "";
        tags = "";
        lastUpdate = "";
    }
    
    /**
     * Columns are read by index, so the cursor must list them in this exact order, as load()
     * requests them through StationColumns.PROJECTION. Flags count as true only when the stored
     * value is exactly 1. Column 31 is read as the favorite flag, one past the last column of the
     * stations table, so the projection must supply it after tags.
     */
    public Stazione(Cursor cursor) {
        stationId = cursor.getInt(0);
        created = cursor.getString(1);
        // Columns 2 and 3 are latitude and longitude, combined into the single position value that
        // the rest of the class reads.
        position = new LatLng(cursor.getDouble(2),
                cursor.getDouble(3));
        company = cursor.getString(4);
        name = cursor.getString(5);
        address = cursor.getString(6);
        city = cursor.getString(7);
        hasBenzina = cursor.getShort(8) == 1;
        hasBenzinaSpeciale = cursor.getShort(9) == 1;
        hasDiesel = cursor.getShort(10) == 1;
        hasDieselSpeciale = cursor.getShort(11) == 1;
        hasGpl = cursor.getShort(12) == 1;
        hasMetano = cursor.getShort(13) == 1;
        lastUpdate = cursor.getString(14);
        type = cursor.getString(15);
        phone = cursor.getString(16);
        district = cursor.getString(17);
        zip = cursor.getString(18);
        user = cursor.getString(19);
        photos = cursor.getShort(20);
        services = cursor.getString(21);
        orari = cursor.getString(22);
        svLat = cursor.getString(23);
        svLon = cursor.getString(24);
        svYaw = cursor.getString(25);
        svPitch = cursor.getString(26);
        svZoom = cursor.getString(27);
        status = cursor.getString(28);
        onStrike = cursor.getShort(29) == 1;
        tags = cursor.getString(30);
        favorite = cursor.getShort(31) == 1;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel() writes them, starting with created and
     * then stationId. If a field is added or moved in one method but not the other, every later
     * read returns the wrong value. favorite is not read, so it keeps its default of false.
     */
    public Stazione(Parcel source) {
        created = source.readString();
        stationId = source.readInt();
        // Java evaluates arguments left to right, so the first double read is the latitude,
        // matching the write order in writeToParcel().
        position = new LatLng(source.readDouble(), source.readDouble());
        company = source.readString();
        name = source.readString();
        address = source.readString();
        city = source.readString();
        // Each fuel flag travels as one byte, so only a stored 1 comes back as true.
        hasBenzina = source.readByte() == 1;
        hasBenzinaSpeciale = source.readByte() == 1;
        hasDiesel = source.readByte() == 1;
        hasDieselSpeciale = source.readByte() == 1;
        hasGpl = source.readByte() == 1;
        hasMetano = source.readByte() == 1;
        lastUpdate = source.readString();
        type = source.readString();
        phone = source.readString();
        district = source.readString();
        zip = source.readString();
        user = source.readString();
        photos = source.readInt();
        services = source.readString();
        orari = source.readString();
        svLat = source.readString();
        svLon = source.readString();
        svYaw = source.readString();
        svPitch = source.readString();
        svZoom = source.readString();
        status = source.readString();
        onStrike = source.readByte() == 1;
        tags = source.readString();
    }
    
    public static Comparator<? super Stazione> comparatorByCityAndAddress() {
        return new CityAddressComparator();
    }
    
    public static Comparator<? super Stazione> comparatorByCompanyAndName() {
        return new CompanyNameComparator();
    }
    
    /** Cerca di mappare il codice compagnia ad una delle costanti dell'enum Brand */
    public static Brand parseCompany(String code) {
        // Brand.valueOf matches the constant name exactly and is case-sensitive. An unmatched code
        // such as "ag" throws and falls to the catch below. code must not be null, because the
        // fallback calls code.equals on it.
        try {
            return Brand.valueOf(code);
        } catch (Exception e) {
            // "4P" gets its own mapping because a Java enum constant name cannot start with a
            // digit. Every other unmatched code becomes Brand.unknown.
            if (code.equals("4P"))
                // il codice 4P corrisponde a QP
                return Brand.QP;
            else
                return Brand.unknown;
        }
    }
    
    /** Restituisce il nome della compagnia */
    public static String companyName(Brand code) {
        // Brand.unknown and any constant not listed fall through to the default "Sconosciuto",
        // while SC has its own entry. code must not be null, because a switch on a null enum
        // throws NullPointerException.
        switch (code) {
            case AG:
                return "Eni"; 
            case AP:
                return "Api"; 
            case AV:
                return "Avia"; 
            case BP:
                return "Basile Petroli"; 
            case BZ:
                return "Benza"; 
            case CA:
                return "Centro Calor"; 
            case CB:
                return "Carbotrade Gas"; 
            case CL:
                return "C&C Petroli"; 
            case CO:
                return "Costantin"; 
            case DA:
                return "Dam Carburanti"; 
            case EP:
                return "Enerpetroli"; 
            case ER:
                return "ERG"; 
            case ES:
                return "Esso"; 
            case FL:
                return "Fly"; 
            case GA:
                return "Galoil"; 
            case GP:
                return "Gazzaniga"; 
            case IP:
                return "IP"; 
            case IS:
                return "IperStation"; 
            case LO:
                return "Loro"; 
            case ME:
                return "Metano"; 
            case MP:
                return "MP"; 
            case NO:
                return "Noaloil"; 
            case OI:
                return "Oil Italia"; 
            case OM:
                return "OMV"; 
            case Q8:
                return "Q8"; 
            case QP:
                return "Quattropetroli"; 
            case RE:
                return "Repsol"; 
            case SF:
                return "Sia Fuel"; 
            case SH:
                return "Shell"; 
            case TA:
                return "Tamoil"; 
            case TE:
                return "Total Erg"; 
            case TO:
                return "Total"; 
            case VE:
                return "Vega"; 
            case BE:
                return "Beyfin"; 
            case CC:
                return "Cancellieri"; 
            case IE:
                return "IES"; 
            case EY:
                return "Energyca"; 
            case NP:
                return "GNP"; 
            case SP:
                return "Energia Siciliana"; 
            case SM:
                return "San Marco Petroli"; 
            case H6:
                return "H6"; 
            case XC:
                return "Maxcom"; 
            case PE:
                return "Petrolchimica Sud"; 
            case IN:
                return "Indipendente"; 
            case PA:
                return "Pannarale"; 
            case MO:
                return "MyOil"; 
            case RA:
                return "Ratti"; 
            case KT:
                return "Kerotris"; 
            case SC:
                return "Sconosciuta";
            case MI:
                return "Mirina";
            case FG:
                return "Facomgas";
            case XO:
                return "Xoil";
            case F2:
                return "Fiamma 2000";
            case IC:
                return "ICM";
            case AU:
                return "Auchan";
            case EW:
                return "Ewa";
            case AR:
                return "Al Risparmio";
            case CF:
                return "Carrefour";
            default:
                return "Sconosciuto";
        }
    }
    
    /** Aggiunge o toglie la stazione dai preferiti */
    public static void saveFavourite(Context context, Integer stationId, boolean set) {
        // The Integer is unboxed with intValue(), so stationId must not be null. Only the stored
        // favourite changes; the favorite flag of a Stazione already in memory stays as it is
        // until setFavorite() or toggleFavorite() is called.
        if (set) {
            StationRepository.addFavourite(context, stationId.intValue());
        } else {
            StationRepository.removeFavourite(context, stationId.intValue());
        }
    }
    
    /** Restituisce una immagine del logo della compagnia, a partire dal codice */
    public static int companyLogoRes(Brand company) {
        // F2, GA, IN, RA and OI map explicitly to ba_default, the same drawable as the fallback
        // for unlisted brands. QP uses ba_4p, which matches the "4P" mapping in parseCompany(). A
        // null company throws from the switch.
        switch (company) {
            case IC:
                return R.drawable.ba_ic;
            case IP:
                return R.drawable.ba_ip;
            case AG:
                return R.drawable.ba_ag;
            case AP:
                return R.drawable.ba_ap;
            case CL:
                return R.drawable.ba_cl;
            case SH:
                return R.drawable.ba_sh;
            case ER:
                return R.drawable.ba_er;
            case TO:
                return R.drawable.ba_to;
            case Q8:
                return R.drawable.ba_q8;
            case ES:
                return R.drawable.ba_es;
            case TA:
                return R.drawable.ba_ta;
            case GP:
                return R.drawable.ba_gp;
            case TE:
                return R.drawable.ba_te;
            case SC:
                return R.drawable.ba_sc;
            case AU:
                return R.drawable.ba_au;
            case AV:
                return R.drawable.ba_av;
            case BE:
                return R.drawable.ba_be;
            case BP:
                return R.drawable.ba_bp;
            case BZ:
                return R.drawable.ba_bz;
            case CA:
                return R.drawable.ba_ca;
            case CB:
                return R.drawable.ba_cb;
            case CC:
                return R.drawable.ba_cc;
            case CO:
                return R.drawable.ba_co;
            case DA:
                return R.drawable.ba_da;
            case EP:
                return R.drawable.ba_ep;
            case EW:
                return R.drawable.ba_ew;
            case EY:
                return R.drawable.ba_ey;
            case F2:
                return R.drawable.ba_default;
            case FG:
                return R.drawable.ba_fg;
            case FL:
                return R.drawable.ba_fl;
            case GA:
                return R.drawable.ba_default;
            case IE:
                return R.drawable.ba_ie;
            case IN:
                return R.drawable.ba_default;
            case IS:
                return R.drawable.ba_is;
            case KT:
                return R.drawable.ba_kt;
            case LO:
                return R.drawable.ba_lo;
            case MI:
                return R.drawable.ba_mi;
            case MO:
                return R.drawable.ba_mo;
            case PA:
                return R.drawable.ba_pa;
            case PE:
                return R.drawable.ba_pe;
            case QP:
                return R.drawable.ba_4p;
            case RA:
                return R.drawable.ba_default;
            case RE:
                return R.drawable.ba_re;
            case SF:
                return R.drawable.ba_sf;
            case SM:
                return R.drawable.ba_sm;
            case SP:
                return R.drawable.ba_sp;
            case VE:
                return R.drawable.ba_ve;
            case XC:
                return R.drawable.ba_xc;
            case XO:
                return R.drawable.ba_xo;
            case H6:
                return R.drawable.ba_h6;
            case ME:
                return R.drawable.ba_me;
            case NO:
                return R.drawable.ba_no;
            case NP:
                return R.drawable.ba_np;
            case OI:
                return R.drawable.ba_default;
            case OM:
                return R.drawable.ba_om;
            case MP:
                return R.drawable.ba_mp;
            case CF:
                return R.drawable.ba_cf;
            case AR:
                return R.drawable.ba_ar;
            default:
                return R.drawable.ba_default;
        }
    }

    /**
     * Restituisce il content uri della tabella stazioni
     */
    public static Uri contentUri(Context context) {
        // Built on the first call from the package_name string resource plus
        // ".dataprovider/stations", then kept in the static field. Later calls ignore their
        // context argument.
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + context.getString(R.string.package_name) + ".dataprovider/stations");
        }
        return contentUri;
    }

    /** Crea la tabella delle stazioni e il relativo indice */
    public static final void createTable(SQLiteDatabase database, Context context) {
        // Columns are declared in the order the cursor constructor reads them, from stationID at
        // index 0 to tags at index 30, as long as the projection keeps that order.
        // toContentValues() never puts created, so each inserted row gets CURRENT_TIMESTAMP from
        // the column default.
        database.execSQL("CREATE TABLE IF NOT EXISTS stations (stationID INTEGER PRIMARY KEY, created INTEGER DEFAULT CURRENT_TIMESTAMP, latitude DOUBLE, longitude DOUBLE, company TEXT, name TEXT, address TEXT, city_name TEXT, has_b BOOLEAN, has_c BOOLEAN, has_d BOOLEAN, has_e BOOLEAN, has_g BOOLEAN, has_m BOOLEAN, last_update TEXT, type TEXT, phone TEXT, district TEXT, zip TEXT, user TEXT, photos INTEGER, services TEXT, orari TEXT, sv_lat TEXT, sv_lon TEXT, sv_yaw TEXT, sv_pitch TEXT, sv_zoom TEXT, status TEXT, onstrike BOOLEAN, tags TEXT );");
        // The index covers latitude only, so queries filtered on a latitude range can use it,
        // while longitude filtering cannot.
        database.execSQL("CREATE INDEX IF NOT EXISTS lat_long ON stations (latitude);");
    }

    /** Aggiorna la tabella delle stazioni alla nuova versione del database */
    public static void upgradeTable(SQLiteDatabase database, Context context, int oldVersion, int newVersion) {
        // Nothing happens unless oldVersion is below 14, and newVersion is not consulted. For
        // example, oldVersion 12 or 13 keeps the rows and adds the tags column, while 11 or lower
        // drops the table and rebuilds it empty.
        if (oldVersion < 14) {
            if (oldVersion >= 12) {
                // The index is dropped and recreated so that its definition matches the one in
                // createTable().
                database.execSQL("DROP INDEX IF EXISTS lat_long;");
                database.execSQL("CREATE INDEX IF NOT EXISTS lat_long ON stations (latitude);");
                // ADD COLUMN appends tags as the last column with no declared type, which puts it
                // at the same position createTable() gives it.
                database.execSQL("ALTER TABLE stations ADD COLUMN tags;");
            } else {
                // versioni troppo vecchie: si ricrea la tabella da zero
                database.execSQL("DROP TABLE IF EXISTS stations;");
                database.execSQL("DROP INDEX IF EXISTS lat_long;");
                // createTable() rebuilds both the table and the index with the current schema, so
                // the rows are not kept on this path.
                createTable(database, context);
            }
        }
    }

    /** Carica dal provider la stazione con l'id indicato, null se assente o in caso di errore */
    public static Stazione load(Context context, int stationId) {
        // Any exception ends in null, which is also the result when no row matches, so callers
        // cannot tell the two apart. This includes a null cursor, because moveToFirst() on it
        // throws. The finally block closes the cursor on every path, including the return of the
        // new Stazione, which has already copied the values it needs. Only the first row is used.
        Cursor cursor = null;
        try {
            // withAppendedId adds the id as the last path segment; for example, id 42 gives a URI
            // ending in "/stations/42". How that selects a row is up to the provider.
            Uri uri = ContentUris.withAppendedId(contentUri(context), stationId);
            cursor = context.getContentResolver().query(uri, StationColumns.PROJECTION, null, null, null);
            if (cursor.moveToFirst()) {
                return new Stazione(cursor);
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the Parcel, so the contents mask is 0.
        return 0;
    }
    
    /** Restituisce indirizzo e paese */
    public String label() {
        // Uses the default locale and prints "null" for a null field. For example, address "Via
        // Roma 1" and city "Milano" give "Via Roma 1 - Milano".
        return String.format("%s - %s", address, city);
    }
    
    /** Imposta i flag relativi ai tipi di carburante disponibile */
    public void setFuelFlags(String sFuels) {
        // Each recognised letter turns on one flag. Other letters are ignored, and flags already
        // set are never cleared. For example, "bdx" sets hasBenzina and hasDiesel and leaves the
        // other flags as they were. A null string throws from toCharArray().
        for (char fuel : sFuels.toCharArray()) {
            switch (fuel) {
            case 'b':
                hasBenzina = true;
                break;
            case 'c':
                hasBenzinaSpeciale = true;
                break;
            case 'd':
                hasDiesel = true;
                break;
            case 'e':
                hasDieselSpeciale = true;
                break;
            case 'g':
                hasGpl = true;
                break;
            case 'm':
                hasMetano = true;
                break;
            }
        }
    }

    /** Restituisce il nome della compagnia della stazione */
    public String getCompanyName() {
        // Goes through getCompanyCode(), so a company of "4P" shows as "Quattropetroli" and an
        // unrecognised code shows as "Sconosciuto".
        return companyName(getCompanyCode());
    }

    /** Restituisce la descrizione del tipo di stazione (tratta autostradale o altro) */
    public String typeDescription() {
        // A String switch compares with equals, so matching is exact and case-sensitive. Any
        // unlisted code, including the marker tested by isTopFuelWeb(), is returned unchanged; for
        // example, "A99a" gives "A99a". type must not be null, because switching on a null String
        // throws.
        switch (type) {
            case "A4b":
                return "A4 Trieste - Torino";
            case "A1b":
                return "A1 Napoli - Milano";
            case "A1a":
                return "A1 Milano - Napoli";
            case "A4a":
                return "A4 Torino - Trieste";
            case "A7b":
                return "A7 Genova - Milano";
            case "A8a":
                return "A8 Milano - Varese";
            case "A8b":
                return "A8 Varese - Milano";
            case "A9a":
                return "A9 Lainate - Como - Chiasso";
            case "A9b":
                return "A9 Chiasso - Como - Lainate";
            case "A10a":
                return "A10 Genova - Ventimiglia";
            case "A10b":
                return "A10 Ventimiglia - Genova";
            case "A11a":
                return "A11 Firenze - Pisa Nord";
            case "A11b":
                return "A11 Pisa Nord - Firenze";
            case "A12a":
                return "A12 Genova - Rosignano";
            case "A12b":
                return "A12 Rosignano - Genova";
            case "A12c":
                return "A12 Roma - Civitavecchia";
            case "A12d":
                return "A12 Civitavecchia - Roma";
            case "A13a":
                return "A13 Bologna - Padova";
            case "A13b":
                return "A13 Padova - Bologna";
            case "A14a":
                return "A14 Bologna - Taranto";
            case "A14b":
                return "A14 Taranto - Bologna";
            case "A16a":
                return "A16 Napoli - Canosa";
            case "A16b":
                return "A16 Canosa - Napoli";
            case "A23a":
                return "A23 Udine - Tarvisio";
            case "A23b":
                return "A23 Tarvisio - Udine";
            case "A26a":
                return "A26 Voltri - Gravellona";
            case "A26b":
                return "A26 Gravellona - Voltri";
            case "A27a":
                return "A27 Venezia - Belluno";
            case "A27b":
                return "A27 Belluno - Venezia";
            case "A30a":
                return "A30 Caserta - Salerno";
            case "A30b":
                return "A30 Salerno - Caserta";
            case "A3a":
                return "A3 Napoli - Reggio Calabria";
            case "A3b":
                return "A3 Reggio Calabria - Napoli";
            case "A2a":
                return "A2 Roma - Napoli";
            case "A2b":
                return "A2 Napoli - Roma";
            case "A5a":
                return "A5 Torino - Aosta - Monte Bianco";
            case "A6a":
                return "A6 Torino - Savona";
            case "A6b":
                return "A6 Savona - Torino";
            case "A15a":
                return "A15 Parma - La Spezia";
            case "A7a":
                return "A7 Milano - Genova";
            case "A15b":
                return "A15 La Spezia - Parma";
            case "A18a":
                return "A18 Messina - Catania";
            case "A18b":
                return "A18 Catania - Messina";
            case "A19a":
                return "A19 Palermo - Catania";
            case "A19b":
                return "A19 Catania - Palermo";
            case "A20a":
                return "A20 Messina - Palermo";
            case "A20b":
                return "A20 Palermo - Messina";
            case "A21a":
                return "A21 Torino - Piacenza - Brescia";
            case "A21b":
                return "A21 Brescia - Piacenza - Torino";
            case "A22a":
                return "A22 Brennero - Modena";
            case "A22b":
                return "A22 Modena - Brennero";
            case "A24a":
                return "A24 Roma - L'Aquila - Teramo";
            case "A24b":
                return "A24 Teramo - L'Aquila - Roma";
            case "A25a":
                return "A25 Pescara - Torano";
            case "A25b":
                return "A25 Torano - Pescara";
            case "A28a":
                return "A28 Conegliano - Portogruaro";
            case "A28b":
                return "A28 Portogruaro - Conegliano";
            case "A29a":
                return "A29 Palermo - Mazara del Vallo";
            case "A29b":
                return "A29 Mazara del Vallo - Palermo";
            case "A31a":
                return "A31 Piovene Rocchette - Vicenza";
            case "A31b":
                return "A31  Vicenza - Piovene Rocchette";
            case "A32a":
                return "A32 Torino - Bardonecchia";
            case "A32b":
                return "A32 Bardonecchia - Torino";
            case "O":
                return " Viabilit\u00e8 ordinaria";
            case "A5b":
                return "A5 Monte Bianco - Aosta - Torino";
            case "A50a":
                return "A50 Tang. Ovest Milano, Viboldone - Arese";
            case "A50b":
                return "A50 Tang. Ovest Milano, Arese - Viboldone";
            case "A51a":
                return "A51 Tang. Est Milano, San Donato - Usmate";
            case "A51b":
                return "A51 Tang. Est Milano, Usmate - San Donato";
            case "A52a":
                return "A52 Tang. Nord Milano, Sesto S. Giov. - Paderno Dugn.";
            case "A52b":
                return "A52 Tang. Nord Milano, Paderno Dugn. - Sesto S. Giov.";
            case "M":
                return "Marittimo";
            case "D18a":
                return "D18 Diramazione A1 - Roma Nord";
            case "D18b":
                return "D18 Diramazione Roma Nord - A1";
            case "D19a":
                return "D19 Diramazione A1 - Roma Sud";
            case "D19b":
                return "D19 Diramazione Roma Sud - A1";
            case "R05a":
                return "R05 Raccordo A1 - Piazzale Corvetto";
            case "R05b":
                return "R05 Raccordo Piazzale Corvetto - A1";
            case "D14a":
                return "D14 Diramazione A14 - Ravenna";
            case "D14b":
                return "D14 Diramazione Ravenna - A14";
            case "D55a":
                return "D55 Diramazione A55 - Pinerolo";
            case "D55b":
                return "D55 Diramazione Pinerolo - A55";
            default:
                return type;
        }
    }

    /** Restituisce il codice compagnia della stazione */
    public Brand getCompanyCode() {
        // Parses the code on every call; nothing is cached.
        return parseCompany(company);
    }


    /** Restituisce il content values relativo allo stato corrente del modello, comprensivo dei dati
     * della singola stazioni 
     *
     * @return content values
     */ 
    public ContentValues toContentValues() {
        // Keys must match the column names in createTable(). created and favorite are not put:
        // created takes its column default on insert, and favourites are stored through
        // StationRepository by saveFavourite().
        ContentValues values = new ContentValues();
        values.put("stationID", stationId);
        values.put("latitude", position.latitude);
        values.put("longitude", position.longitude);
        values.put("company", company);
        values.put("name", name);
        values.put("address", address);
        values.put("city_name", city);
        values.put("has_b", hasBenzina);
        values.put("has_c", hasBenzinaSpeciale);
        values.put("has_d", hasDiesel);
        values.put("has_e", hasDieselSpeciale);
        values.put("has_g", hasGpl);
        values.put("has_m", hasMetano);
        values.put("last_update", lastUpdate);
        values.put("type", type);
        values.put("phone", phone);
        values.put("district", district);
        values.put("zip", zip);
        values.put("user", user);
        values.put("photos", photos);
        values.put("services", services);
        values.put("orari", orari);
        values.put("sv_lat", svLat);
        values.put("sv_lon", svLon);
        values.put("sv_yaw", svYaw);
        values.put("sv_pitch", svPitch);
        values.put("sv_zoom", svZoom);
        values.put("status", status);
        values.put("onstrike", onStrike);
        values.put("tags", tags);
        return values;
    }
    
    /** Chiave identificativa della stazione */
    public String getKey() {
        // Built from company, the favorite flag and the status shown (a strike included), not from
        // stationId. For example, company "AG", a favorite, status "AP" gives "AG1APERTO".
        // Stations sharing these three values share a key.
        return company + (favorite ? "1" : "0") + getStatus();
    }
    
    /** Url all'immagine dello streetview */
    public String streetViewUrl(int w, int h) {
        // Returns null unless hasStreetView() holds, which requires all five streetview strings to
        // be non-empty. The format uses numbered arguments: %6$d and %7$d are the width and
        // height, %1$s and %2$s are latitude and longitude, %4$s is yaw used as heading, and %5$s
        // is pitch. For example, w=600 and h=300 give size=600x300, with digits formatted in the
        // default locale.
        return hasStreetView() ? String.format(Locale.getDefault(),
                "https://maps.googleapis.com/maps/api/streetview?size=%6$dx%7$d&location=%1$s,%2$s&heading=%4$s&pitch=%5$s", 
                svLat, svLon, svZoom, svYaw, svPitch, w, h) : null;
    }
    
    /** Url alla foto */
    public String photoUrl(int offset) {
        // %1$d is stationId and %2$d is offset. Neither value is range-checked here, so the caller
        // must pass an offset that makes sense for the station.
        return String.format("http://www.stations.example/uploads/show.php?id=%1$d&size=th&offset=%2$d", 
                stationId, offset);
    }
    
    /** Indica true se c'è almeno un tipo di carburante */
    public boolean hasAnyFuel() {
        // Gives the same answer as getFuelTypes().length > 0, without building the array.
        return hasBenzina || hasBenzinaSpeciale || hasDiesel || hasDieselSpeciale || hasMetano || hasGpl;
    }
    
    /** Indica se ha il servizio streetview */
    public boolean hasStreetView() {
        // TextUtils.isEmpty treats null and "" alike, so a row with null streetview columns and a
        // fresh instance with empty defaults both report false. A single missing field is enough
        // to give false.
        return !(TextUtils.isEmpty(svLat) || TextUtils.isEmpty(svLon) || 
                TextUtils.isEmpty(svYaw) || TextUtils.isEmpty(svPitch) || TextUtils.isEmpty(svZoom));
    }
    
    /** Indica se la stazione è contrassegnata come preferita */
    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
    
    /** Indica se si trova su autostrada */
    public boolean isMotorway() {
        // Any type other than "O", "M" and the marker tested by isTopFuelWeb() counts as motorway,
        // including the empty string. A new Stazione() therefore reports true until type is set.
        // compareTo(...) != 0 is the same test as !equals here.
        return (type.compareTo("O") != 0 && type.compareTo("M") != 0 && !type.equals("topfuelweb.com"));
    }
    
    /** Indica se si trova su motonave */
    public boolean isMaritime() {
        return type.equals("M");
    }
    
    /** Indica se la stazione deriva da dati topfuelweb.com */
    public boolean isTopFuelWeb() {
        return type.equals("topfuelweb.com");
    } 
    
    /** Url di condivisione della stazione */
    public String shareUrl(String userName) {
        // Without a userName, the URL ends at the station id. With one, a ref parameter is
        // appended exactly as given, with no escaping. For example, id 42 and user "mario" give a
        // URL ending in "/distributori/42?ref=mario".
        StringBuilder sb = new StringBuilder();
        sb.append("http://www.stations.example/distributori/")
                .append(stationId);
        if (userName != null) {
            sb.append("?ref=")
                .append(userName);
        }
        return sb.toString();
    }
    
    /** Imposta il flag per il tipo di carburante */
    public void addFuelType(FuelType fuel) {
        // Sets only the matching flag and leaves the others unchanged. A null fuel throws
        // NullPointerException from the switch.
        switch (fuel) {
            case Benzina:
                hasBenzina = true;
                break;
            case BenzinaSpeciale:
                hasBenzinaSpeciale = true;
                break;
            case Diesel:
                hasDiesel = true;
                break;
            case DieselSpeciale:
                hasDieselSpeciale = true;
                break;
            case GPL:
                hasGpl = true;
                break;
            case Metano:
                hasMetano = true;
                break;
        }
    }
    
    /** Resetta il flag per il tipo di carburante */
    public void removeFuelType(FuelType fuel) {
        // Counterpart of addFuelType(): clears only the matching flag and leaves the others as
        // they are.
        switch (fuel) {
            case Benzina:
                hasBenzina = false;
                break;
            case BenzinaSpeciale:
                hasBenzinaSpeciale = false;
                break;
            case Diesel:
                hasDiesel = false;
                break;
            case DieselSpeciale:
                hasDieselSpeciale = false;
                break;
            case GPL:
                hasGpl = false;
                break;
            case Metano:
                hasMetano = false;
                break;
        }
    }
    
    /**
     * Names appear in the fixed order Benzina, BenzinaSpeciale, Diesel, DieselSpeciale, Metano,
     * GPL, which is the same order getFuelTypes() uses and not the column order, where GPL comes
     * before Metano. With no flag set the result is an empty string.
     */
    public String fuelTypesText() {
        StringBuilder fuelTypes = new StringBuilder();
        if (hasBenzina) 
            fuelTypes.append(FuelType.Benzina.toString()).append(", ");
        if (hasBenzinaSpeciale) 
            fuelTypes.append(FuelType.BenzinaSpeciale.toString()).append(", ");
        if (hasDiesel) 
            fuelTypes.append(FuelType.Diesel.toString()).append(", ");
        if (hasDieselSpeciale) 
            fuelTypes.append(FuelType.DieselSpeciale.toString()).append(", ");
        if (hasMetano) 
            fuelTypes.append(FuelType.Metano.toString()).append(", ");
        if (hasGpl) 
            fuelTypes.append(FuelType.GPL.toString()).append(", ");
        // Every appended name ends with ", ", so any non-empty builder is longer than 2 characters
        // and its last two characters are that separator. For example, only diesel and GPL set
        // gives the two names joined by ", " with nothing after the last one.
        if (fuelTypes.length() > 2) 
            fuelTypes.delete(fuelTypes.length() - 2, fuelTypes.length());
        return fuelTypes.toString();
    }
    
    /**
     * Each letter is searched anywhere in services: 's', 'a' and 'c' add three string resources,
     * always in that order, whatever order they appear in services. Other letters are ignored.
     * services must not be null, because contains is called on it directly.
     */
    public String servicesText(Resources res) {
        StringBuilder serviceText = new StringBuilder();
        if (services.contains("s")) serviceText.append(res.getString(R.string.service_cs)).append(", ");
        if (services.contains("a")) serviceText.append(res.getString(R.string.service_ss)).append(", ");
        if (services.contains("c")) serviceText.append(res.getString(R.string.service_notturno)).append(", ");
        // Same trimming as in fuelTypesText(): the trailing ", " is removed only when at least one
        // service was added.
        if (serviceText.length() > 2)
            serviceText.delete(serviceText.length() - 2, serviceText.length());
        return serviceText.toString();
    }
    
    /** Inserisce la stazione nel provider: 1 se inserita, 3 se non inseribile, 2 in caso di errore */
    public int saveToProvider(Context context) {
        // isAvailable() chooses between 1 and 3. Any exception, from the resolver or from
        // toContentValues(), gives 2. The Uri returned by insert is not checked, so 1 only means
        // the call returned without throwing.
        try {
            if (isAvailable(context)) {
                context.getContentResolver().insert(contentUri(context), this.toContentValues());
                return 1;
            } else {
                return 3;
            }
        } catch (Exception ex) {
            return 2;
        }
    }
    
    /**
     * Changes only the in-memory flag. Persisting the favourite goes through saveFavourite.
     */
    public boolean toggleFavorite() {
        // Returns the new value; a station that was not a favourite becomes one and true is
        // returned.
        setFavorite(!favorite);
        return favorite;
    }
    
    public Promotion findPromotion(List<Promotion> list) {
        // Cerco se c'è una promozione valida in corso
        if (this.tags != null && this.tags.length() > 0 && list != null && list.size() > 0) {
            for (Promotion p : list) {
                // The brand must equal company exactly. contains is a substring test, so a
                // promotion tag "SUM" matches a station tags value of "SUMMER". Both date checks
                // use the default time zone.
                if (p.brand.equals(this.company) && this.tags.contains(p.tag)
                        && p.startDate.isPast(TimeZone.getDefault()) && p.endDate.isFuture(TimeZone.getDefault())) {
                    return p;
                }
            }
        }
        return null;
    }
    
    /** Restiuisce lo stato associato alla stazione */
    public StationStatus getStatus() {
        // The first call chooses the status and caches it. A null status gives APERTO even when
        // onStrike is set, because the null check comes first. Otherwise onStrike takes priority
        // over any code; for example, status "DC" with onStrike gives SCIOPERO. Unrecognised
        // codes, including the empty string, give APERTO.
        if (cachedStatus != null) {
            return cachedStatus;
        } else if (status == null) {
            cachedStatus = StationStatus.APERTO;
        } else if (onStrike){
            cachedStatus = StationStatus.SCIOPERO;
        } else if (status.equals("AP")) {
            cachedStatus = StationStatus.APERTO;
        } else if (status.equals("TC")) {
            cachedStatus = StationStatus.TEMP_CHIUSO;
        } else if (status.equals("DC")) {
            cachedStatus = StationStatus.DEF_CHIUSO;
        } else if (status.equals("IA")) {
            cachedStatus = StationStatus.IN_APERTURA;
        } else if (status.equals("IC")) {
            cachedStatus = StationStatus.IN_COSTRUZIONE;
        } else {
            cachedStatus = StationStatus.APERTO;
        }
        return cachedStatus;
    }
    
    /** Restiuisce l'elenco dei tipi di carburante associati alla stazione */
    public FuelType[] getFuelTypes() {
        // Works in two passes: first it counts the set flags to size the array exactly, then it
        // fills the array in the same order fuelTypesText() uses. Both passes must test the same
        // flags, or the fill overruns the array or leaves null slots. For example, hasDiesel and
        // hasGpl set give an array of length 2: Diesel, then GPL.
        int count = 0;
        if (hasBenzina) 
            count++;
        if (hasBenzinaSpeciale)
            count++;
        if (hasDiesel) 
            count++;
        if (hasDieselSpeciale)
            count++;
        if (hasMetano)
            count++;
        if (hasGpl)
            count++;
        
        FuelType[] fuelTypes = new FuelType[count];
        int index = 0;
        if (hasBenzina)
            fuelTypes[index++] = FuelType.Benzina;
        if (hasBenzinaSpeciale)
            fuelTypes[index++] = FuelType.BenzinaSpeciale;
        if (hasDiesel) 
            fuelTypes[index++] = FuelType.Diesel;
        if (hasDieselSpeciale) 
            fuelTypes[index++] = FuelType.DieselSpeciale;
        if (hasMetano) 
            fuelTypes[index++] = FuelType.Metano;
        if (hasGpl) 
            fuelTypes[index++] = FuelType.GPL;
        return fuelTypes;
    }
    
    /** Indica se la stazione può essere inserita nel provider */
    public boolean isAvailable(Context context) {
        // Returns true for every context, so saveToProvider() on this class returns 1 or 2 unless
        // a subclass overrides this method.
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value must be written in the same order the Parcel constructor reads it. favorite
        // and cachedStatus are not written. A null position throws here, before any later field is
        // written.
        dest.writeString(created);
        dest.writeInt(stationId);
        dest.writeDouble(position.latitude);
        dest.writeDouble(position.longitude);
        dest.writeString(company);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        // Each boolean is written as one byte, 1 or 0, which the constructor turns back into a
        // boolean by comparing with 1.
        dest.writeByte((byte) (hasBenzina ? 1 : 0));
        dest.writeByte((byte) (hasBenzinaSpeciale ? 1 : 0));
        dest.writeByte((byte) (hasDiesel ? 1 : 0));
        dest.writeByte((byte) (hasDieselSpeciale ? 1 : 0));
        dest.writeByte((byte) (hasGpl ? 1 : 0));
        dest.writeByte((byte) (hasMetano ? 1 : 0));
        dest.writeString(lastUpdate);
        dest.writeString(type);
        dest.writeString(phone);
        dest.writeString(district);
        dest.writeString(zip);
        dest.writeString(user);
        dest.writeInt(photos);
        dest.writeString(services);
        dest.writeString(orari);
        dest.writeString(svLat);
        dest.writeString(svLon);
        dest.writeString(svYaw);
        dest.writeString(svPitch);
        dest.writeString(svZoom);
        dest.writeString(status);
        dest.writeByte((byte) (onStrike ? 1 : 0));
        dest.writeString(tags);
    }
}
