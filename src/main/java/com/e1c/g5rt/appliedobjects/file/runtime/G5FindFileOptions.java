/*
 * Holds the mutable, chained search criteria for G5FileManager.find; each setter returns this.
 * buildPredicate turns the current settings into a conjunction of path tests that runs for each
 * visited path, and getDepth supplies the walk depth. equals and hashCode cover every criterion.
 * Range holds two optional bounds, where null means that side is open and both bounds are
 * inclusive in the predicates.
 */
package com.e1c.g5rt.appliedobjects.file.runtime;

import com.e1c.g5rt.appliedobjects.file.common.G5FindFileOptionsType;
import com.e1c.g5rt.types.IG5Type;
import com.e1c.g5rt.types.vals.IG5TypeHolder;
import com.google.common.base.Objects;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import java8.util.function.Function;
import java8.util.function.Predicate;
import java8.util.stream.StreamSupport;

import org.threeten.bp.Instant;

public final class G5FindFileOptions implements IG5TypeHolder
{
	/**
	 * Integer.MAX_VALUE means no depth limit; passing null to maxDepth restores it.
	 */
	private Integer depth = Integer.MAX_VALUE;
	private boolean excludeDirectories = false;
	private boolean excludeFiles = false;
	private boolean excludeLinks = false;
	/**
	 * Stored in lowercase; null means no name filter.
	 */
	private String fileNamePart = null;
	/**
	 * A null range means no filter on that attribute.
	 */
	private Range<Instant> creationRange = null;
	private Range<Instant> modificationRange = null;
	private Range<Long> sizeRange = null;

	@Override
	public IG5Type getG5Type()
	{
		return G5FindFileOptionsType.INSTANCE;
	}

	public G5FindFileOptions maxDepth(Integer depth)
	{
		this.depth = depth == null
			? Integer.MAX_VALUE
			: depth;
		return this;
	}

	public G5FindFileOptions excludeDirectories(boolean value)
	{
		this.excludeDirectories = value;
		return this;
	}

	public G5FindFileOptions excludeFiles(boolean value)
	{
		this.excludeFiles = value;
		return this;
	}

	public G5FindFileOptions excludeLinks(boolean value)
	{
		this.excludeLinks = value;
		return this;
	}

	public G5FindFileOptions nameContains(String fileNamePart)
	{
		// Lowercased once here and compared against lowercased names, so matching ignores case. A
		// null argument throws NullPointerException.
		this.fileNamePart = fileNamePart.toLowerCase();
		return this;
	}

	public G5FindFileOptions created(Instant beginDate, Instant endDate)
	{
		this.creationRange = new Range<>(beginDate, endDate);
		return this;
	}

	public G5FindFileOptions modified(Instant beginDate, Instant endDate)
	{
		this.modificationRange = new Range<>(beginDate, endDate);
		return this;
	}

	/**
	 * Bounds are byte counts compared with BasicFileAttributes.size().
	 */
	public G5FindFileOptions size(Long beginSize, Long endSize)
	{
		this.sizeRange = new Range<>(beginSize, endSize);
		return this;
	}

	int getDepth()
	{
		return depth;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		G5FindFileOptions that = (G5FindFileOptions)o;

		return excludeDirectories == that.excludeDirectories
			&& excludeFiles == that.excludeFiles
			&& excludeLinks == that.excludeLinks
			&& Objects.equal(depth, that.depth)
			&& Objects.equal(fileNamePart, that.fileNamePart)
			&& Objects.equal(creationRange, that.creationRange)
			&& Objects.equal(modificationRange, that.modificationRange)
			&& Objects.equal(sizeRange, that.sizeRange);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(depth,
			excludeDirectories,
			excludeFiles,
			excludeLinks,
			fileNamePart,
			creationRange,
			modificationRange,
			sizeRange);
	}

	/**
	 * Returns null on IOException, so the predicates reject unreadable entries instead of aborting
	 * the walk.
	 */
	private static BasicFileAttributes getAttributes(Path path)
	{
		BasicFileAttributeView attributesView = Files.getFileAttributeView(path, BasicFileAttributeView.class);
		try
		{
			return attributesView.readAttributes();
		}
		catch (IOException ignored)
		{
			return null;
		}
	}

	/**
	 * Self-exclusion and the type test are always added; the other conditions are added only when
	 * set. For example, excludeFiles(true) with nameContains("Log") accepts a directory named logs
	 * but not a regular file log.txt. If all three kinds are excluded, the type list is empty,
	 * anyMatch is false, and nothing matches.
	 */
	Predicate<Path> buildPredicate(Path currentDir)
	{
		List<Predicate<Path>> conditions = new ArrayList<>();
		conditions.add(new SelfExcludePredicate(currentDir));

		List<FileType> fileTypes = new ArrayList<>();
		if (!excludeFiles)
		{
			fileTypes.add(FileType.FILE);
		}
		if (!excludeDirectories)
		{
			fileTypes.add(FileType.DIR);
		}
		if (!excludeLinks)
		{
			fileTypes.add(FileType.LINK);
		}
		conditions.add(new FileTypePredicate(fileTypes));

		if (fileNamePart != null)
		{
			conditions.add(new FileNamePredicate(fileNamePart));
		}
		if (creationRange != null)
		{
			conditions.add(new TimePredicate(creationRange, BasicFileAttributes::creationTime));
		}
		if (modificationRange != null)
		{
			conditions.add(new TimePredicate(modificationRange, BasicFileAttributes::lastModifiedTime));
		}
		if (sizeRange != null)
		{
			conditions.add(new SizePredicate(sizeRange));
		}

		// allMatch stops at the first failing condition, so the attribute reads for time and size
		// run only for entries that passed the earlier tests.
		return path -> StreamSupport.stream(conditions).allMatch(condition -> condition.test(path));
	}

	private enum FileType
	{
		FILE, DIR, LINK
	}

	/**
	 * Path.compareTo is lexical, so this drops only the exact start path, which the walk reports
	 * in the same form it was given.
	 */
	private static final class SelfExcludePredicate implements Predicate<Path>
	{
		private final Path currentDir;

		private SelfExcludePredicate(Path currentDir)
		{
			this.currentDir = currentDir;
		}

		@Override
		public boolean test(Path path)
		{
			return currentDir.compareTo(path) != 0;
		}
	}

	/**
	 * Directories never pass a size filter. With range 100..200, sizes 100, 150 and 200 pass and
	 * 99 fails; a null bound leaves that side open.
	 */
	private static class SizePredicate implements Predicate<Path>
	{
		private final Range<Long> range;

		SizePredicate(Range<Long> sizeRange)
		{
			this.range = sizeRange;
		}

		@Override
		public boolean test(Path path)
		{
			if (Files.isDirectory(path))
			{
				return false;
			}
			BasicFileAttributes attributes = getAttributes(path);
			Long toCompare = attributes != null
				? attributes.size()
				: null;
			if (toCompare == null)
			{
				return false;
			}
			else if (range.beginRange != null && toCompare.compareTo(range.beginRange) < 0)
			{
				return false;
			}
			else
			{
				return range.endRange == null || toCompare.compareTo(range.endRange) <= 0;
			}
		}
	}

	/**
	 * Converts the chosen FileTime to milliseconds to compare it with the threeten Instant bounds,
	 * so precision finer than a millisecond is dropped. Both bounds are inclusive.
	 */
	private static class TimePredicate implements Predicate<Path>
	{
		private final Range<Instant> range;
		private final Function<BasicFileAttributes, FileTime> function;

		TimePredicate(Range<Instant> range, Function<BasicFileAttributes, FileTime> function)
		{
			this.range = range;
			this.function = function;
		}

		@Override
		public boolean test(Path path)
		{
			BasicFileAttributes attributes = getAttributes(path);
			Instant toCompare = attributes != null
				? Instant.ofEpochMilli(function.apply(attributes).toMillis())
				: null;
			if (toCompare == null)
			{
				return false;
			}
			else if (range.beginRange != null && toCompare.isBefore(range.beginRange))
			{
				return false;
			}
			else
			{
				return range.endRange == null || !toCompare.isAfter(range.endRange);
			}
		}
	}

	/**
	 * Tests a substring of the last name component only; an empty part matches every name.
	 */
	private static class FileNamePredicate implements Predicate<Path>
	{
		private final String fileNamePart;

		FileNamePredicate(String fileNamePart)
		{
			this.fileNamePart = fileNamePart;
		}

		@Override
		public boolean test(Path path)
		{
			String fileName = path.toFile().getName().toLowerCase();
			return fileName.contains(fileNamePart);
		}
	}

	/**
	 * A path passes if it is any allowed kind. Because of NOFOLLOW_LINKS, a link to a directory
	 * counts only as LINK. Entries of no listed kind never match.
	 */
	private static class FileTypePredicate implements Predicate<Path>
	{
		private final List<FileType> fileTypes;

		FileTypePredicate(List<FileType> fileTypes)
		{
			this.fileTypes = fileTypes;
		}

		@Override
		public boolean test(Path path)
		{
			return StreamSupport.stream(fileTypes)
				.anyMatch(fileType -> check(path, fileType));
		}

		private boolean check(Path path, FileType fileType)
		{
			switch (fileType)
			{
			case DIR:
				return Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS);
			case FILE:
				return Files.isRegularFile(path, LinkOption.NOFOLLOW_LINKS);
			case LINK:
				return Files.isSymbolicLink(path);
			default:
				throw new IllegalArgumentException("Unknown type of file: " + fileType);
			}
		}
	}

	/**
	 * Stores the bounds without checking their order; how the bounds apply is decided by the
	 * predicates.
	 */
	public static class Range<T>
	{
		private final T beginRange;
		private final T endRange;

		public Range(T beginRange, T endRange)
		{
			this.beginRange = beginRange;
			this.endRange = endRange;
		}

		@Override
		public boolean equals(Object o)
		{
			if (this == o)
			{
				return true;
			}
			if (o == null || getClass() != o.getClass())
			{
				return false;
			}

			Range<?> range = (Range<?>)o;

			return Objects.equal(beginRange, range.beginRange)
				&& Objects.equal(endRange, range.endRange);
		}

		@Override
		public int hashCode()
		{
			return Objects.hashCode(beginRange, endRange);
		}

		public T getBeginRange()
		{
			return beginRange;
		}

		public T getEndRange()
		{
			return endRange;
		}
	}
}
