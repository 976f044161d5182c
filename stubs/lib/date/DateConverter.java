package lib.date;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

// Stands in for the date helper library: a date and time of day, read from and written as
// "yyyy-MM-dd HH:mm:ss" (the time may be left out on reading: midnight).
public class DateConverter {
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final LocalDateTime value;

	public DateConverter(String text) {
		value = text.length() > 10 ? LocalDateTime.parse(text, FORMAT) : LocalDate.parse(text).atStartOfDay();
	}

	private DateConverter(LocalDateTime value) {
		this.value = value;
	}

	public DateConverter addDays(Integer days) {
		return new DateConverter(value.plusDays(days));
	}

	// before now, reading the date in the given zone
	public boolean isInThePast(TimeZone zone) {
		return isPast(zone);
	}

	public boolean isPast(TimeZone zone) {
		return value.atZone(zone.toZoneId()).toInstant().isBefore(Instant.now());
	}

	// after now, reading the date in the given zone
	public boolean isFuture(TimeZone zone) {
		return value.atZone(zone.toZoneId()).toInstant().isAfter(Instant.now());
	}

	public int compareWith(DateConverter other) {
		return value.compareTo(other.value);
	}

	@Override
	public String toString() {
		return value.format(FORMAT);
	}
}
