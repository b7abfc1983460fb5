package svc.common.tools;

import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.PropertyConfigurator;

/**
 *
 * Elle permet de configurer un client ponctuel sur la console : les loggers
 * des classes indiquées écrivent sur la console, les autres messages sont jetés.
 *
 * Elle fonctionne de facon statique.
 */

public class ClientBasicConfigurator extends BasicConfigurator {
  private static Properties prop = new Properties();

  /**
   *
   * protected car utilisable en tant que parent par d'autre configurateur
   *
   */
  protected ClientBasicConfigurator(){
  }

  /**
   *
   * Permet de configurer le client suivant une liste de classe
   *
   */
  public static void configure(Class[] mesClass){
    String[] temp = new String[mesClass.length];
    for(int i =0; i< mesClass.length; i++){
      temp[i] = mesClass[i].getName();
    }
    configure(temp);
  }

  public static void configure(Class uneClass){
    configure(uneClass.getName());
  }

  public static void configure(String className){
    String[] temp = new String[1];
    temp[0] = className;
    configure(temp);
  }

  /**
   * Permet de parametrer le log4j en quatre étapes
   *
   * 1 - définition de l'appender
   *      -par defaut 1 appender console et 1 appender qui jète toutes les erreurs
   * 2 - définition du niveau de log pour chaque logger
   * 3 - on force la config par défaut avec le niveau d'erreur le moins contraignant,
   *     les erreurs sont par defaut jetées
   * 4 - application de la configuration
   *
   * @param temp
   *        les noms des loggers a afficher sur la console (exemple : log4j.logger.NomDeClasse)
   */
  public static void configure(String[] temp){

    // 1 - définition de l'appender
    //      -par defaut 1 appender console et 1 appender qui jète toutes les erreurs
    prop.setProperty("log4j.appender.STDOUT","org.apache.log4j.ConsoleAppender");
    prop.setProperty("log4j.appender.TRASH","org.apache.log4j.varia.NullAppender");
    prop.setProperty("log4j.appender.STDOUT.layout" ,"org.apache.log4j.PatternLayout");
    prop.setProperty("log4j.appender.STDOUT.layout.ConversionPattern", "%d [%t] %-5p %c %x - %m%n");

    // 2 - définition du niveau de log pour chaque logger
    for(int i =0; i< temp.length; i++){
      addLogger(temp[i]);
     }

    // 3 - on force la config par défaut avec le niveau d'erreur
    //    le moins contraignant, les erreurs sont par defaut jetees
    prop.setProperty("log4j.rootLogger","DEBUG, TRASH");

    // 4 - et application de la configuration
    PropertyConfigurator.configure(prop);
  }

  private static void addLogger(Class uneClass){
    addLogger(uneClass.getName());
  }
  private static void addLogger(String uneClass){
    prop.setProperty("log4j.logger." + uneClass,"DEBUG, STDOUT");
  }

}
