/*
 * Runs one sequence of G5FileManager calls inside the folder named by the first argument and
 * prints each resulting path: create docs/report.txt, copy docs with its children to copy, rename
 * the copied report, find every entry whose name contains report, test whether docs is empty, move
 * the created file to moved/report.txt and delete copy with its children. Both the manager calls
 * and every G5File get the allow-all provider. Each step uses what an earlier one made, so the
 * order matters, and the first G5FileSystemException prints its message and ends the process with
 * status 1.
 */
import com.e1c.g5rt.appliedobjects.file.runtime.G5CopyFileOptions;
import com.e1c.g5rt.appliedobjects.file.runtime.G5File;
import com.e1c.g5rt.appliedobjects.file.runtime.G5FileManager;
import com.e1c.g5rt.appliedobjects.file.runtime.G5FileSystemException;
import com.e1c.g5rt.appliedobjects.file.runtime.G5FindFileOptions;
import com.e1c.g5rt.appliedobjects.file.runtime.IFileSystemPermissionProvider;
import com.e1c.g5rt.types.collections.iface.IG5ReadableArray;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Does the runtime's part: hands in permission providers that allow everything, then calls
 * G5FileManager.INSTANCE inside the folder given as the argument and prints each result.
 */
public final class FileManagerExample
{
	/**
	 * Each check returns without throwing, which is how a provider allows an operation, so no call
	 * here is refused for permission.
	 */
	private static final IFileSystemPermissionProvider ALLOW_ALL = new IFileSystemPermissionProvider()
	{
		@Override
		public void checkFileSystemRead(String path)
		{
		}

		@Override
		public void checkFileSystemWrite(String path)
		{
		}

		@Override
		public void checkFileSystemRead(G5File g5File)
		{
		}

		@Override
		public void checkFileSystemWrite(G5File g5File)
		{
		}
	};

	public static void main(String[] args)
	{
		Path folder = Paths.get(args[0]);
		G5FileManager manager = G5FileManager.INSTANCE;
		try
		{
			// create refuses a file that already exists, so a second run in the same folder stops
			// here with status 1.
			G5File created = manager.create(ALLOW_ALL, file(folder.resolve("docs/report.txt")));
			System.out.println("created: " + created.getPath());
			G5File copy = manager.copy(ALLOW_ALL, file(folder.resolve("docs")), file(folder.resolve("copy")),
				new G5CopyFileOptions().includeChildren(true));
			System.out.println("copied: " + copy.getPath());
			// copy/report.txt exists only because the copy above was made with
			// includeChildren(true).
			G5File renamed = manager.rename(ALLOW_ALL, file(folder.resolve("copy/report.txt")), "report-copy.txt");
			System.out.println("renamed: " + renamed.getPath());
			IG5ReadableArray<G5File> found = manager.find(ALLOW_ALL, file(folder), new G5FindFileOptions().nameContains("report"));
			for (int i = 0; i < found.size(); i++)
			{
				System.out.println("found: " + found.get(i).getPath());
			}
			System.out.println("docs is empty: " + manager.IsEmptyDirectory(ALLOW_ALL, file(folder.resolve("docs"))));
			G5File moved = manager.move(ALLOW_ALL, created, file(folder.resolve("moved/report.txt")), new G5CopyFileOptions());
			System.out.println("moved: " + moved.getPath());
			manager.delete(ALLOW_ALL, copy, true);
			System.out.println("deleted: " + copy.getPath());
		}
		catch (G5FileSystemException e)
		{
			// The exit status lets a script, such as CI, see that a call failed.
			System.out.println(e.getMessage());
			System.exit(1);
		}
	}

	private static G5File file(Path path)
	{
		return new G5File(ALLOW_ALL, path);
	}
}
