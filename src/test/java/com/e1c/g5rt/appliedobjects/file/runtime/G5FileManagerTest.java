/*
 * Drives G5FileManager.INSTANCE against real folders in a fresh temporary directory and checks
 * both the disk and the returned G5File paths. The helpers turn inputs and outputs into plain
 * data: file wraps a path under dir, write makes a zero-filled file with its folders, and tree and
 * names give sorted relative names so whole trees compare with assertEquals. Failures are matched
 * by their exact localized message, and a provider that refuses writes shows that refused calls
 * leave the disk unchanged.
 */
package com.e1c.g5rt.appliedobjects.file.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;

import java.io.File;
import java.nio.file.AccessDeniedException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotDirectoryException;
import java.nio.file.NotLinkException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.threeten.bp.Instant;

/**
 * Calls G5FileManager.INSTANCE as the runtime does, on real folders under a temporary directory.
 */
class G5FileManagerTest
{
	private static final G5FileManager MANAGER = G5FileManager.INSTANCE;

	/**
	 * JUnit injects a new empty directory here for each test and removes it afterwards, so tests
	 * never see each other's files.
	 */
	@TempDir
	Path dir;

	private final Provider provider = new Provider(true);

	/**
	 * The caller's part: allows every read, and every write unless made with canWrite false.
	 */
	private static final class Provider implements IFileSystemPermissionProvider
	{
		private final boolean canWrite;

		Provider(boolean canWrite)
		{
			this.canWrite = canWrite;
		}

		@Override
		public void checkFileSystemRead(String path)
		{
		}

		@Override
		public void checkFileSystemWrite(String path)
		{
			if (!canWrite)
			{
				throw new SecurityException(path);
			}
		}

		@Override
		public void checkFileSystemRead(G5File g5File)
		{
		}

		@Override
		public void checkFileSystemWrite(G5File g5File)
		{
			checkFileSystemWrite(g5File.getPath());
		}
	}

	private G5File file(String relative)
	{
		return new G5File(provider, dir.resolve(relative));
	}

	private Path write(String relative, int size) throws Exception
	{
		Path path = dir.resolve(relative);
		// createDirectories accepts a parent that already exists, such as dir itself for
		// other.txt, and Files.write fills the file with size zero bytes, so size is the file's
		// length.
		Files.createDirectories(path.getParent());
		return Files.write(path, new byte[size]);
	}

	private void assertFails(String message, Runnable call)
	{
		// assertThrows passes for G5FileSystemException or a subclass, and then only the message
		// text is compared.
		assertEquals(message, assertThrows(G5FileSystemException.class, call::run).getMessage());
	}

	/**
	 * The paths as sorted names relative to root, so trees and find results compare as lists.
	 */
	private static List<String> names(Path root, Iterable<Path> paths)
	{
		// A TreeSet sorts in String order, so upper-case names come first: Report.TXT sorts before
		// a.txt.
		TreeSet<String> names = new TreeSet<>();
		for (Path path : paths)
		{
			names.add(root.relativize(path).toString());
		}
		return new ArrayList<>(names);
	}

	private List<String> tree(String relative) throws Exception
	{
		Path root = dir.resolve(relative);
		try (Stream<Path> walk = Files.walk(root))
		{
			// Files.walk yields root itself, which relativizes to the empty name, so an empty
			// folder gives a list holding only the empty string.
			return names(root, walk::iterator);
		}
	}

	@Test
	void createMakesMissingFoldersAndRefusesAnExistingFile()
	{
		G5File created = MANAGER.create(provider, file("a/b/x.txt"));

		assertTrue(Files.isRegularFile(dir.resolve("a/b/x.txt")));
		assertEquals("x.txt", created.getName());
		// The message names the file by its last name element, x.txt, not by its full path.
		assertFails("Файл с именем 'x.txt' уже существует", () -> MANAGER.create(provider, file("a/b/x.txt")));
	}

	@Test
	void createDirectoryMakesNestedFoldersTwice()
	{
		MANAGER.createDirectory(provider, file("a/b/c"));
		G5File again = MANAGER.createDirectory(provider, file("a/b/c"));

		assertTrue(again.isDirectory());
	}

	@Test
	void copyWithAndWithoutChildren() throws Exception
	{
		write("src/a.txt", 1);
		write("src/sub/b.txt", 2);
		write("other.txt", 3);

		G5File copy = MANAGER.copy(provider, file("src"), file("dst"), new G5CopyFileOptions().includeChildren(true));

		assertEquals(dir.resolve("dst"), copy.getFilePath());
		assertEquals(tree("src"), tree("dst"));
		// Without includeChildren only the folder itself is copied, so the target tree is just its
		// root.
		MANAGER.copy(provider, file("src"), file("empty"), new G5CopyFileOptions());
		assertEquals(Arrays.asList(""), tree("empty"));
		// Copying onto an existing file without replaceExisting fails, and the message names the
		// target.
		assertFails("Файл с именем 'other.txt' уже существует",
			() -> MANAGER.copy(provider, file("src/a.txt"), file("other.txt"), new G5CopyFileOptions()));
	}

	@Test
	void moveWithChildrenLeavesNothingAtTheSource() throws Exception
	{
		write("src/a.txt", 1);
		write("src/sub/b.txt", 2);
		List<String> before = tree("src");

		// The parent folder to does not exist beforehand; the assertions show the move still lands
		// at to/dst and removes src.
		G5File moved = MANAGER.move(provider, file("src"), file("to/dst"), new G5CopyFileOptions().includeChildren(true));

		assertEquals(dir.resolve("to/dst"), moved.getFilePath());
		assertEquals(before, tree("to/dst"));
		assertFalse(Files.exists(dir.resolve("src")));
	}

	@Test
	void renameKeepsTheFolderAndRefusesAnExistingName() throws Exception
	{
		write("f/a.txt", 1);
		write("f/taken.txt", 1);

		G5File renamed = MANAGER.rename(provider, file("f/a.txt"), "b.txt");

		assertEquals(dir.resolve("f/b.txt"), renamed.getFilePath());
		assertTrue(Files.exists(renamed.getFilePath()));
		assertFalse(Files.exists(dir.resolve("f/a.txt")));
		assertFails("Файл с именем 'taken.txt' уже существует",
			() -> MANAGER.rename(provider, file("f/b.txt"), "taken.txt"));
		// An invalid new name fails with IllegalArgumentException rather than
		// G5FileSystemException, and the next assertion shows the file stays where it was.
		assertEquals("Неверный путь до файла '../b.txt'", assertThrows(IllegalArgumentException.class,
			() -> MANAGER.rename(provider, file("f/b.txt"), "../b.txt")).getMessage());
		assertTrue(Files.exists(dir.resolve("f/b.txt")));
	}

	@Test
	void deleteWithAndWithoutChildren() throws Exception
	{
		write("gone/sub/a.txt", 1);
		write("kept/a.txt", 1);

		MANAGER.delete(provider, file("gone"), true);

		assertFalse(Files.exists(dir.resolve("gone")));
		// Deleting a non-empty folder without children fails, and the next line checks that its
		// contents are left.
		assertFails("Каталог 'kept' не пустой", () -> MANAGER.delete(provider, file("kept"), false));
		assertTrue(Files.exists(dir.resolve("kept/a.txt")));
		assertFails("Файл с именем 'missing' не существует", () -> MANAGER.delete(provider, file("missing"), true));
	}

	private List<String> find(G5FindFileOptions options)
	{
		IG5ReadableArray<G5File> found = MANAGER.find(provider, file("root"), options);
		List<Path> paths = new ArrayList<>();
		for (int i = 0; i < found.size(); i++)
		{
			paths.add(found.get(i).getFilePath());
		}
		return names(dir.resolve("root"), paths);
	}

	@Test
	void findFiltersByEveryOption() throws Exception
	{
		Files.setLastModifiedTime(write("root/a.txt", 3), FileTime.fromMillis(1000));
		Files.setLastModifiedTime(write("root/Report.TXT", 10), FileTime.fromMillis(2000));
		Files.setLastModifiedTime(write("root/sub/deep.txt", 20), FileTime.fromMillis(3000));
		Files.createSymbolicLink(dir.resolve("root/link"), dir.resolve("root/a.txt"));

		// The start folder never appears, since it would show as the empty name; link and sub are
		// listed as entries of their own.
		assertEquals(Arrays.asList("Report.TXT", "a.txt", "link", "sub", "sub/deep.txt"), find(new G5FindFileOptions()));
		// maxDepth 1 keeps the direct children, sub included, and drops sub/deep.txt one level
		// further down.
		assertEquals(Arrays.asList("Report.TXT", "a.txt", "link", "sub"), find(new G5FindFileOptions().maxDepth(1)));
		assertEquals(Arrays.asList("link", "sub"), find(new G5FindFileOptions().excludeFiles(true)));
		assertEquals(Arrays.asList("Report.TXT", "a.txt", "link", "sub/deep.txt"),
			find(new G5FindFileOptions().excludeDirectories(true)));
		assertEquals(Arrays.asList("Report.TXT", "a.txt", "sub", "sub/deep.txt"),
			find(new G5FindFileOptions().excludeLinks(true)));
		// rEp matches Report.TXT, so the name test ignores case.
		assertEquals(Arrays.asList("Report.TXT"), find(new G5FindFileOptions().nameContains("rEp")));
		// The sizes are 3, 10 and 20 bytes: both bounds are inclusive, so a.txt and Report.TXT
		// pass and deep.txt is out, while excludeLinks keeps link out.
		assertEquals(Arrays.asList("Report.TXT", "a.txt"), find(new G5FindFileOptions().excludeLinks(true).size(3L, 10L)));
		// Modified times are 1000, 2000 and 3000 ms, so only Report.TXT at 2000 falls between 1500
		// and 2500.
		assertEquals(Arrays.asList("Report.TXT"),
			find(new G5FindFileOptions().modified(Instant.ofEpochMilli(1500), Instant.ofEpochMilli(2500))));
		assertFails("Файл с именем 'nowhere' не существует",
			() -> MANAGER.find(provider, file("nowhere"), new G5FindFileOptions()));
	}

	@Test
	void getUserHomeDirectoryAsksTheEnvironmentPermission()
	{
		// The second argument is the environment permission check; this lambda returns normally,
		// so reading the home folder is allowed.
		G5File home = MANAGER.getUserHomeDirectory(provider, () -> {});

		assertEquals(System.getProperty("user.home"), home.getPath());
		assertThrows(SecurityException.class, () -> MANAGER.getUserHomeDirectory(provider, () -> {
			throw new SecurityException();
		}));
	}

	@Test
	void isEmptyDirectoryIsNullForAFile() throws Exception
	{
		write("full/a.txt", 1);
		Files.createDirectory(dir.resolve("empty"));

		assertTrue(MANAGER.IsEmptyDirectory(provider, file("empty")));
		assertFalse(MANAGER.IsEmptyDirectory(provider, file("full")));
		// For a regular file the result is null rather than false, so the method returns a boxed
		// Boolean.
		assertNull(MANAGER.IsEmptyDirectory(provider, file("full/a.txt")));
	}

	@Test
	void createTempEntriesCarryPrefixAndSuffix() throws Exception
	{
		Path tempFile = MANAGER.createTempFile(provider, "pre", ".suf").getFilePath();
		Path tempDirectory = MANAGER.createTempDirectory(provider, "pre").getFilePath();
		try
		{
			assertTrue(Files.isRegularFile(tempFile));
			assertTrue(tempFile.getFileName().toString().matches("pre.*\\.suf"));
			assertTrue(Files.isDirectory(tempDirectory));
			assertTrue(tempDirectory.getFileName().toString().startsWith("pre"));
		}
		finally
		{
			// Deleted in finally so both go even when an assertion fails; the directory was left
			// empty, as Files.delete requires.
			Files.delete(tempFile);
			Files.delete(tempDirectory);
		}
	}

	@Test
	void getSeparatorSymbolIsThePlatformSeparator()
	{
		assertEquals(File.separator, MANAGER.getSeparatorSymbol());
	}

	@Test
	void refusedWritesChangeNothingOnDisk() throws Exception
	{
		Provider readOnly = new Provider(false);
		write("kept.txt", 1);

		assertThrows(SecurityException.class,
			() -> MANAGER.create(readOnly, new G5File(readOnly, dir.resolve("new/x.txt"))));
		// No new folder shows that the write check runs before any parent folder is made.
		assertFalse(Files.exists(dir.resolve("new")));
		assertThrows(SecurityException.class,
			() -> MANAGER.delete(readOnly, new G5File(readOnly, dir.resolve("kept.txt")), true));
		assertTrue(Files.exists(dir.resolve("kept.txt")));
	}

	@Test
	void fileSystemExceptionMapsEachCause()
	{
		assertEquals("Доступ к файлу 'a' запрещен",
			new G5FileSystemException("a", new AccessDeniedException("a")).getMessage());
		// With source a and target b, FileAlreadyExistsException and DirectoryNotEmptyException
		// put the target b into the message, while NoSuchFileException puts the source a.
		assertEquals("Файл с именем 'b' уже существует",
			new G5FileSystemException("a", "b", new FileAlreadyExistsException("b")).getMessage());
		assertEquals("Каталог 'b' не пустой",
			new G5FileSystemException("a", "b", new DirectoryNotEmptyException("b")).getMessage());
		assertEquals("Файл с именем 'a' не существует",
			new G5FileSystemException("a", "b", new NoSuchFileException("a")).getMessage());
		assertEquals("Файл с именем 'a' не является директорией",
			new G5FileSystemException("a", new NotDirectoryException("a")).getMessage());
		assertEquals("Файл с именем 'a' не является ссылкой",
			new G5FileSystemException("a", new NotLinkException("a")).getMessage());
		assertEquals("Ошибка при перемещении файла 'a'. Операция не может быть выполнена атомарно.",
			new G5FileSystemException("a", "b", new AtomicMoveNotSupportedException("a", "b", "x")).getMessage());
		// For a cause with no specific mapping the message appends the cause's own text: a
		// FileSystemException with file a and reason disk full reads a: disk full.
		assertEquals("Ошибка работы с файлом 'a': a: disk full",
			new G5FileSystemException("a", new FileSystemException("a", null, "disk full")).getMessage());
	}
}
