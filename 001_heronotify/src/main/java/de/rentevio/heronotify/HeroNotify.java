/*
 * On enable, writes the default config, then runs a HeroSocket on its own thread.
 */
package de.rentevio.heronotify;

import org.bukkit.plugin.java.JavaPlugin;

public class HeroNotify extends JavaPlugin
{

	@Override
	public void onEnable()
	{
		saveDefaultConfig();
		JoinListener listener = new JoinListener(this);
		new Thread(new HeroSocket(this, listener)).start();
	}

}
