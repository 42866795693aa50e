package flex.compiler;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps a build state for each target path and rebuilds a target when it is out of date.
 */
public abstract class FileRebuilder
{
	/**
	 * One state per target path for the life of the rebuilder, so every caller shares it.
	 */
	private final Map buildStates = new HashMap();

	/**
	 * Synchronized so two threads asking for a new target get the same state.
	 */
	public synchronized BuildState getBuildState(String targetpath)
	{
		BuildState state = (BuildState)buildStates.get(targetpath);
		if (state == null)
		{
			state = newBuildState(targetpath);
			buildStates.put(targetpath, state);
		}
		return state;
	}

	protected abstract BuildState newBuildState(String targetpath);

	public abstract boolean rebuild(Stage stage, BuildState state);

	/**
	 * Rebuilds the target when it has no file yet, was never built, or a dependency's
	 * modification time has changed.
	 *
	 * @return the target's build state, or null when the rebuild failed
	 */
	public BuildState rebuildIfNeeded(Stage stage, String targetpath)
	{
		BuildState state = getBuildState(targetpath);
		// Holding the lock across check and rebuild makes a concurrent caller wait, then find the
		// target up to date.
		state.lock();
		try
		{
			if (isOutOfDate(state) && !rebuild(stage, state))
				return null;
			return state;
		}
		finally
		{
			state.unlock();
		}
	}

	private static boolean isOutOfDate(BuildState state)
	{
		if (state.deps == null || !new File(state.targetpath).exists())
			return true;
		for (Iterator it = state.deps.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry)it.next();
			// Any change of time counts, earlier or later; a deleted dependency reads as 0.
			if (new File((String)e.getKey()).lastModified() != ((Long)e.getValue()).longValue())
				return true;
		}
		return false;
	}
}
