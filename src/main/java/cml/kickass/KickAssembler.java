/*
 * Runs the assembler from the command line. It reads options and one input file name, then parses
 * the bundled auto-include resource and the input file into a single directive list. It runs
 * passes 0 to 3 over that list, calling the state's matching prepare method before each pass, and
 * writes the final memory blocks as a C64 file. It can also print a memory map and start an
 * external command on the written file.
 */
package cml.kickass;

import cml.kickass.directives.AsmDirective;
import cml.kickass.misc.C64File;
import cml.kickass.state.EvaluationState;
import cml.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

public class KickAssembler 
{	
	private static final String AUTO_INCLUDED_FILE = "/include/autoinclude.asm";
	
	private static Log log = new Log("");
	
	/**
	 * Only used to get a Class for loading the auto-include resource; the leading slash in the
	 * path makes the lookup absolute, so the class's package does not matter.
	 */
	private static class DummyClass {};	
	
	public static void main (String [] args)
	{							
		log.addPrintStream(System.out);
		
		log.println(";--------------------------------------------------");
		log.println(";--------------------------------------------------");
		log.println(";   Kick Assembler v2.12 - (C)2006 Alex Sample   ");
		log.println(";--------------------------------------------------");
		log.println(";--------------------------------------------------");		

		File currentDir			= new File(".");		
		String outputfile		= null;
		ArrayList<File> libPath	= new ArrayList<File>();
		// The current directory is always searched first; each -libdir folder is appended after
		// it, in command-line order.
		libPath.add(currentDir);
		String inputfile		= null;
		boolean showMemoryMap	= false;
		boolean debug			= false;
		String executeOnSuccess = null;
		
		int i = 0;
		// Options that take a value advance i past it inside their branch. Any other token is
		// taken as the input file: the first one wins, and later ones only produce a warning.
		while ( i < args.length )
		{
			String arg = args[i++];
			if ( arg.equalsIgnoreCase("-o"))
			{
				ensureArgument(i,args,"-o");
				outputfile = args[i++];
			}
			else if ( arg.equalsIgnoreCase("-libdir") )
			{
				ensureArgument(i,args,"-libdir");
				libPath.add(new File(args[i++]));				
			}
			else if ( arg.equalsIgnoreCase("-execute") )
			{
				ensureArgument(i,args,"-execute");
				executeOnSuccess = args[i++];				
			}			
			else if ( arg.equalsIgnoreCase("-showmem") )
			{
				showMemoryMap = true;				
			}
			else if ( arg.equalsIgnoreCase("-debug") )
			{
				debug = true;
			}
			else if ( arg.equalsIgnoreCase("-log") )
			{
				ensureArgument(i,args,"-log");
				try
				{
					// The log file is written in addition to standard output. If it can't be
					// opened, the failure is logged and assembly still goes on.
					log.addPrintStream(new PrintStream(new FileOutputStream(args[i++])));
				}
				catch (Exception ex)
				{
					log.println("Couldn't create log : " + ex.getMessage());
				}
			}
			else
			{
				if ( inputfile == null)
					inputfile = arg;
				else				
					log.println("Warning. Allready have an inputfile. Wont use '" + arg + "'");
			}
		}
		
		// Applied after the whole loop, so -debug works in any position.
		Log.setDebugging(debug);
		
		if ( inputfile == null )
		{
			log.println("Error: No inputfile supplied.");
			return;
		}

		else if ( ! new File(inputfile).exists() )
		{
			log.println("Error: Inputfile '" + inputfile + "' doesn't exist.");
			return;
		}
						
		if ( outputfile == null )
		{
			String infile = inputfile;
			// Example: "game.src.asm" gives "game.src.prg", and "game" and "../game" give "game.prg"
			// and "../game.prg"; a dot in the folder part is not an extension.
			int idx = infile.lastIndexOf('.');
			if ( idx > infile.lastIndexOf(File.separatorChar) ) infile = infile.substring(0,idx);
			outputfile = infile + ".prg";
		}
		
		try 
		{
			EvaluationState state = new EvaluationState();
			state.setSourceLibraryPath(libPath);
			
			log.println("parsing");
			InputStream autoIncludeStream = new DummyClass().getClass().getResourceAsStream(AUTO_INCLUDED_FILE);
			// Auto-include directives go first in the list, so every pass handles them before the
			// user's file.
			ArrayList<AsmDirective> directives = AssemblerToolbox.parse(autoIncludeStream, AUTO_INCLUDED_FILE,state,null);
			autoIncludeStream.close();
			directives.addAll(AssemblerToolbox.parse(inputfile,state,null));
			
			log.println("pass 0");
			// The passes must run in this order over the same list: for example, AsmCommand fixes
			// its size and the memory position in pass 2 and only emits bytes in pass 3.
			state.prepareForPass0();
			AssemblerToolbox.runParse0(directives,state);

			log.println("pass 1");
			state.prepareForPass1();
			AssemblerToolbox.runParse1(directives,state);

			log.println("pass 2");
			state.prepareForPass2();
			AssemblerToolbox.runParse2(directives,state);

			log.println("pass 3");
			state.prepareForPass3();
			AssemblerToolbox.runParse3(directives,state);
						
			if ( showMemoryMap )
			{
				log.println();
				log.println(AssemblerToolbox.printMemoryBlocks(state.getMemoryBlocks()));
			}
			
			C64File file = new C64File(state.getMemoryBlocks());			
			log.println("Writing file: " + outputfile);
			file.writeFile(outputfile);	
			
			//If requested an execution string, execute it.
			if ( executeOnSuccess != null )
			{
				// The output file name is appended as the last word. The process is started
				// without waiting for it to finish.
				String cmd = executeOnSuccess + " " + outputfile;
				try
				{
					Runtime.getRuntime().exec(cmd);					
				}
				catch (Exception ex)
				{
					System.out.println("Error while executing external program: " + ex); 
				}
			}			
		} 		
		catch (Exception ex) 
		{
			// Any parse or pass failure ends up here and is logged; main then returns normally.
			log.error(ex);
		}		
	}

	/**
	 * argNr is the index where the option's value should be; if it is past the end of args, the
	 * program stops with status 1.
	 */
	private static void ensureArgument( int argNr, String []args, String opt)
	{
		if( argNr >= args.length )
		{
			log.println("Missing parameter for '" + opt +"' option");
			// Exits the whole program with status 1, as a usage error.
			System.exit(1);
		}
	}
}
